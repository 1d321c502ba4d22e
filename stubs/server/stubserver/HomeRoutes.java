package stubserver;

/** The content server's paths for the home screen and its tabs. */
class HomeRoutes {

    static void add(ContentServer s) {
    }
}
