package stubserver;

/** The content server's paths for favourites and search. */
class FavoriteRoutes {

    static void add(ContentServer s) {
    }
}
