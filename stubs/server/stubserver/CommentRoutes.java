package stubserver;

/** The content server's paths for comments, topics, news and events. */
class CommentRoutes {

    static void add(ContentServer s) {
    }
}
