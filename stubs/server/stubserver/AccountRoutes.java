package stubserver;

/** The content server's paths for the account: profile, messages, feedback. */
class AccountRoutes {

    static void add(ContentServer s) {
    }
}
