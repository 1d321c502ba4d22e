package stubserver;

/** The content server's paths for albums, songs and the player. */
class AlbumRoutes {

    static void add(ContentServer s) {
    }
}
