package stubserver;

/** The content server's paths for cloud box set-up and settings. */
class BoxRoutes {

    static void add(ContentServer s) {
    }
}
