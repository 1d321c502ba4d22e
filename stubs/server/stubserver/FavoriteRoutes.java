package stubserver;

import static stubserver.ContentServer.find;
import static stubserver.ContentServer.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The content server's paths for favourites and search. Every /collect/* path is here, so the
 * favourites that the album page, the player and the favourite screens change are one state: the
 * songs, albums and live stations per user (mobileId), each entry with a favourite id of its own,
 * in the user's order; the album detail reads it through the accessors below. Search (/wifimusicbox/search/{providerCode}/{page},
 * also used by the home page's SearchHotFragment) is computed over the catalogue's albums and songs.
 */
class FavoriteRoutes {

    /** The "album" the favourite songs form as a whole (a box plays it under the user's phone). */
    static final String VIRTUAL_PROVIDER_CODE = "10001";
    static final String VIRTUAL_PROVIDER_NAME = "我的收藏";
    static final String VIRTUAL_ALBUM_NAME = "我收藏的音乐";
    static final int SEARCH_PAGE_SIZE = 20;

    static void add(final ContentServer s) {
        // songs
        s.routes.put("/collect/add", req -> addSong(s, req));                    // ADD_FAVORITE_SONG
        s.routes.put("/collect/remove", req -> removeSongs(s, req));             // REMOVE_FAVORITE_SONG
        s.routes.put("/collect/check", req -> checkSong(s, req));                // CHECK_FAVORITE
        s.routes.put("/collect/songList", req -> songList(s, req));              // FAVORITE_LIST_SONG
        s.routes.put("/collect/sort", req -> sortSongs(s, req));                 // SORT_FAVORITE_LIST
        // albums
        s.routes.put("/collect/addAlbum", req -> addAlbum(s, req));              // ALBUM_FAVORITE
        s.routes.put("/collect/deleteAlbum", req -> deleteAlbum(s, req));        // CANCEL_ALBUM_FAVORITE
        s.routes.put("/collect/albumList", req -> albumList(s, req));            // FAVORITE_LIST_ALBUM
        s.routes.put("/collect/editList", req -> keepOnly(s, req, s.favoriteAlbums));   // CANCEL_ALBUM_FAVORITE_LIST
        // live stations
        s.routes.put("/collect/addBroadcasting", req -> toggleStation(s, req));  // ADD_FAVORITE_ZHIBO
        s.routes.put("/collect/isCollect", req -> isStation(s, req));            // IS_FAVORITE
        s.routes.put("/collect/broadcastingList", req -> stationList(s, req));   // COLLECT_ZHIBO_LIST
        s.routes.put("/collect/editBroadcasting", req -> keepOnly(s, req, s.favoriteStations)); // COLLECT_EDIT_ZHIBO_LIST
        // search
        s.routes.put("/wifimusicbox/search", req -> search(s, req));             // ContentSearch
    }

    // ------------------------------------------------------------------ for other areas' routes

    /** True when the song is among the phone's favourite songs (album detail). */
    static boolean isFavoriteSong(ContentServer s, String phone, String songId) {
        return !phone.isEmpty() && find(list(s.favoriteSongs, phone), "songId", songId) != null;
    }

    /** True when the album is among the phone's favourite albums (album detail). */
    static boolean isFavoriteAlbum(ContentServer s, String phone, String columnId) {
        return !phone.isEmpty() && find(list(s.favoriteAlbums, phone), "columnId", columnId) != null;
    }

    /** A new favourite entry of the phone with the request's fields. */
    private static JsonObject entry(ContentServer s, ContentServer.Request req, String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(s.nextFavoriteId++));
        o.addProperty("mobileId", req.param("mobileId"));
        for (String key : keys) {
            o.addProperty(key, req.param(key));
        }
        return o;
    }

    // ------------------------------------------------------------------ songs

    private static JsonObject addSong(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        if (req.param("songId").isEmpty()) {
            return ContentServer.refuse("参数错误");
        }
        List<JsonObject> favs = list(s.favoriteSongs, phone);
        if (find(favs, "songId", req.param("songId")) != null) {
            return ContentServer.refuse("已收藏");
        }
        favs.add(entry(s, req, "providerCode", "providerName", "albumId", "albumName", "songId", "songName",
                "playUrl", "logo"));
        return ContentServer.ok("收藏成功", new JsonArray());
    }

    /** By favourite ids ("ids", comma-joined: the favourite pages) or by mobileId and songId (album and play pages). */
    private static JsonObject removeSongs(ContentServer s, ContentServer.Request req) {
        int removed = 0;
        if (!req.param("ids").isEmpty()) {
            List<String> ids = Arrays.asList(req.param("ids").split(","));
            for (List<JsonObject> favs : s.favoriteSongs.values()) {
                for (Iterator<JsonObject> it = favs.iterator(); it.hasNext();) {
                    if (ids.contains(ContentServer.str(it.next(), "id"))) {
                        it.remove();
                        removed++;
                    }
                }
            }
        } else {
            if (req.param("mobileId").isEmpty()) {
                return ContentServer.refuse("请先登录");
            }
            List<JsonObject> favs = list(s.favoriteSongs, req.param("mobileId"));
            JsonObject song = find(favs, "songId", req.param("songId"));
            if (song != null) {
                favs.remove(song);
                removed++;
            }
        }
        return removed > 0 ? ContentServer.ok("取消收藏成功", new JsonArray()) : ContentServer.refuse("未收藏");
    }

    /** rt "1": the song is among the phone's favourites, rt "2": it is not. */
    private static JsonObject checkSong(ContentServer s, ContentServer.Request req) {
        if (req.param("mobileId").isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        boolean has = find(list(s.favoriteSongs, req.param("mobileId")), "songId", req.param("songId")) != null;
        JsonObject reply = ContentServer.ok(has ? "已收藏" : "未收藏", new JsonArray());
        reply.addProperty("rt", has ? "1" : "2");
        return reply;
    }

    /**
     * The favourite songs with their position ("index", from 1) and the virtual album they form
     * (its column id is the phone); isSubscribe / subscribeId when the box (deviceId) has that
     * album among its subscriptions.
     */
    private static JsonObject songList(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        List<JsonObject> favs = list(s.favoriteSongs, phone);
        JsonArray con = new JsonArray();
        for (int i = 0; i < favs.size(); i++) {
            JsonObject song = favs.get(i).deepCopy();
            song.addProperty("index", String.valueOf(i + 1));
            con.add(song);
        }
        JsonObject reply = ContentServer.ok("获取收藏列表成功", con);
        reply.addProperty("mobileId", phone);
        reply.addProperty("virtualProviderCode", VIRTUAL_PROVIDER_CODE);
        reply.addProperty("virtualProviderName", VIRTUAL_PROVIDER_NAME);
        reply.addProperty("virtualAlbumName", VIRTUAL_ALBUM_NAME);
        if (!req.param("deviceId").isEmpty()) {
            JsonObject sub = find(list(s.subscriptions, req.param("deviceId")),
                    "columnId", phone);
            reply.addProperty("isSubscribe", sub != null ? "1" : "0");
            if (sub != null) {
                reply.addProperty("subscribeId", ContentServer.str(sub, "id"));
            }
        }
        return reply;
    }

    /** Puts the songs whose favourite ids are given ("ids") first, in that order. */
    private static JsonObject sortSongs(ContentServer s, ContentServer.Request req) {
        List<String> ids = Arrays.asList(req.param("ids").split(","));
        for (List<JsonObject> favs : s.favoriteSongs.values()) {
            List<JsonObject> sorted = new ArrayList<JsonObject>();
            for (String id : ids) {
                JsonObject song = find(favs, "id", id);
                if (song != null) {
                    sorted.add(song);
                }
            }
            favs.removeAll(sorted);
            favs.addAll(0, sorted);
        }
        return ContentServer.ok("排序成功", new JsonArray());
    }

    // ------------------------------------------------------------------ albums

    private static JsonObject addAlbum(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        if (req.param("columnId").isEmpty()) {
            return ContentServer.refuse("参数错误");
        }
        List<JsonObject> favs = list(s.favoriteAlbums, phone);
        if (find(favs, "columnId", req.param("columnId")) != null) {
            return ContentServer.refuse("已收藏");
        }
        favs.add(entry(s, req, "providerCode", "columnId", "columnName", "pic"));
        return ContentServer.ok("收藏专辑成功", new JsonArray());
    }

    private static JsonObject deleteAlbum(ContentServer s, ContentServer.Request req) {
        if (req.param("mobileId").isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        List<JsonObject> favs = list(s.favoriteAlbums, req.param("mobileId"));
        JsonObject album = find(favs, "columnId", req.param("columnId"));
        if (album == null) {
            return ContentServer.refuse("未收藏");
        }
        favs.remove(album);
        return ContentServer.ok("取消收藏专辑成功", new JsonArray());
    }

    private static JsonObject albumList(ContentServer s, ContentServer.Request req) {
        if (req.param("mobileId").isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        return ContentServer.ok("获取收藏专辑成功", copies(list(s.favoriteAlbums, req.param("mobileId"))));
    }

    /** editList / editBroadcasting: the phone keeps only the entries whose ids are given ("ids"), in that order. */
    private static JsonObject keepOnly(ContentServer s, ContentServer.Request req, Map<String, List<JsonObject>> all) {
        if (req.param("mobileId").isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        List<JsonObject> favs = list(all, req.param("mobileId"));
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (String id : req.param("ids").split(",")) {
            JsonObject o = find(favs, "id", id);
            if (o != null && !kept.contains(o)) {
                kept.add(o);
            }
        }
        favs.clear();
        favs.addAll(kept);
        return ContentServer.ok("编辑成功", new JsonArray());
    }

    // ------------------------------------------------------------------ live stations

    /** Favourites the station, or un-favourites it when it is one already: des "1" / "0" tells which. */
    private static JsonObject toggleStation(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        if (req.param("broadcastingId").isEmpty()) {
            return ContentServer.refuse("参数错误");
        }
        List<JsonObject> favs = list(s.favoriteStations, phone);
        JsonObject station = find(favs, "broadcastingId", req.param("broadcastingId"));
        if (station != null) {
            favs.remove(station);
            return ContentServer.ok("0", new JsonArray());
        }
        favs.add(entry(s, req, "broadcastingId", "broadcastingName", "broadcastingAdderss", "pic"));
        return ContentServer.ok("1", new JsonArray());
    }

    /** rt "0": the station is among the phone's favourites already (MyPlayerMoreActivity); rt "1": it is not. */
    private static JsonObject isStation(ContentServer s, ContentServer.Request req) {
        boolean has = !req.param("mobileId").isEmpty() && find(list(s.favoriteStations, req.param("mobileId")),
                "broadcastingId", req.param("broadcastingId")) != null;
        JsonObject reply = ContentServer.ok(has ? "已收藏" : "未收藏", new JsonArray());
        reply.addProperty("rt", has ? "0" : "1");
        return reply;
    }

    private static JsonObject stationList(ContentServer s, ContentServer.Request req) {
        if (req.param("mobileId").isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        return ContentServer.ok("获取收藏直播成功", copies(list(s.favoriteStations, req.param("mobileId"))));
    }

    // ------------------------------------------------------------------ search

    /**
     * /wifimusicbox/search/{providerCode}/{page}, field "word": the catalogue's albums (type "3")
     * and songs (type "4", parentId their album) whose names hold the word, of the provider
     * ("-1" or none: every provider), one page of SEARCH_PAGE_SIZE from page 0.
     */
    private static JsonObject search(ContentServer s, ContentServer.Request req) {
        String[] parts = req.rest.split("/");
        String provider = parts.length > 0 ? parts[0] : "";
        int page = 0;
        try {
            page = parts.length > 1 ? Math.max(0, Integer.parseInt(parts[1])) : 0;
        } catch (NumberFormatException e) {
            return ContentServer.refuse("参数错误");
        }
        String word = req.param("word").trim();
        if (word.isEmpty()) {
            return ContentServer.refuse("请输入关键字");
        }
        boolean anyProvider = provider.isEmpty() || "-1".equals(provider) || "null".equals(provider);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : s.catalogue.getAsJsonArray("albums")) {
            JsonObject album = e.getAsJsonObject();
            String code = ContentServer.str(album, "providerCode");
            if (!anyProvider && !provider.equals(code)) {
                continue;
            }
            if (ContentServer.str(album, "name").contains(word)) {
                found.add(item(ContentServer.str(album, "id"), ContentServer.str(album, "name"), "-1", "",
                        s.address(ContentServer.str(album, "logoUrl")), "3", album));
            }
            if (album.has("songs")) {
                for (JsonElement se : album.getAsJsonArray("songs")) {
                    JsonObject song = se.getAsJsonObject();
                    if (ContentServer.str(song, "songName").contains(word)
                            || ContentServer.str(song, "artist").contains(word)) {
                        found.add(item(ContentServer.str(song, "songId"), ContentServer.str(song, "songName"),
                                ContentServer.str(album, "id"), s.address(ContentServer.str(song, "playUrl")),
                                s.address(ContentServer.str(song, "picUrl")), "4", album));
                    }
                }
            }
        }
        JsonArray con = new JsonArray();
        for (int i = page * SEARCH_PAGE_SIZE; i < found.size() && i < (page + 1) * SEARCH_PAGE_SIZE; i++) {
            con.add(found.get(i));
        }
        return ContentServer.ok(con.size() > 0 ? "搜索成功" : "没有符合条件的内容", con);
    }

    private static JsonObject item(String id, String name, String parentId, String playUrl, String logoUrl,
            String type, JsonObject album) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("parentId", parentId);
        o.addProperty("playUrl", playUrl);
        o.addProperty("logoUrl", logoUrl);
        o.addProperty("type", type);
        o.addProperty("providerCode", ContentServer.str(album, "providerCode"));
        o.addProperty("providerName", ContentServer.str(album, "providerName"));
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonArray copies(List<JsonObject> list) {
        JsonArray con = new JsonArray();
        for (JsonObject o : list) {
            con.add(o.deepCopy());
        }
        return con;
    }
}
