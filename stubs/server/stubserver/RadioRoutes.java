package stubserver;

/** The content server's paths for live radio, programmes and channel subscriptions. */
class RadioRoutes {

    static void add(ContentServer s) {
    }
}
