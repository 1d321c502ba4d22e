package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The content server's paths for favourites and search. Every /collect/* path is here, so the
 * favourites that the album page, the player and the favourite screens change are one state:
 * per user (mobileId, a registered phone) a list of songs, of albums and of live stations, each
 * entry with a favourite id of its own. Search (/wifimusicbox/search/{providerCode}/{page}, also
 * used by the home page's SearchHotFragment) is computed over the catalogue's albums and songs.
 */
class FavoriteRoutes {

    /** The "album" the favourite songs form as a whole (played on a box under the user's phone). */
    static final String VIRTUAL_PROVIDER_CODE = "10001";
    static final String VIRTUAL_PROVIDER_NAME = "我的收藏";
    static final String VIRTUAL_ALBUM_NAME = "我收藏的音乐";
    static final int SEARCH_PAGE_SIZE = 20;

    /** One user's favourites, in the user's order. */
    static class Favorites {
        final List<JsonObject> songs = new ArrayList<JsonObject>();
        final List<JsonObject> albums = new ArrayList<JsonObject>();
        final List<JsonObject> stations = new ArrayList<JsonObject>();
    }

    /** server -> phone -> favourites. */
    private static final Map<ContentServer, Map<String, Favorites>> STATE =
            Collections.synchronizedMap(new WeakHashMap<ContentServer, Map<String, Favorites>>());
    private static int nextId = 5001;

    static void add(final ContentServer s) {
        STATE.put(s, new LinkedHashMap<String, Favorites>());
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
        s.routes.put("/collect/editList", req -> keepOnly(s, req, "albums"));    // CANCEL_ALBUM_FAVORITE_LIST
        // live stations
        s.routes.put("/collect/addBroadcasting", req -> toggleStation(s, req));  // ADD_FAVORITE_ZHIBO
        s.routes.put("/collect/isCollect", req -> isStation(s, req));            // IS_FAVORITE
        s.routes.put("/collect/broadcastingList", req -> stationList(s, req));   // COLLECT_ZHIBO_LIST
        s.routes.put("/collect/editBroadcasting", req -> keepOnly(s, req, "stations")); // COLLECT_EDIT_ZHIBO_LIST
        // search
        s.routes.put("/wifimusicbox/search", req -> search(s, req));             // ContentSearch
    }

    // ------------------------------------------------------------------ for other areas' routes

    /** The favourites of a registered phone, null when the phone is not registered. */
    static Favorites of(ContentServer s, String phone) {
        if (phone == null || !s.users.containsKey(phone)) {
            return null;
        }
        Map<String, Favorites> all = STATE.get(s);
        Favorites f = all.get(phone);
        if (f == null) {
            f = new Favorites();
            all.put(phone, f);
        }
        return f;
    }

    /** The favourite id of the phone's song, null when it is no favourite (album pages mark songs). */
    static String favoriteSongId(ContentServer s, String phone, String providerCode, String songId) {
        Favorites f = of(s, phone);
        JsonObject song = f == null ? null : find(f.songs, "providerCode", providerCode, "songId", songId);
        return song == null ? null : ContentServer.str(song, "id");
    }

    /** True when the phone has the album among its favourite albums. */
    static boolean isFavoriteAlbum(ContentServer s, String phone, String providerCode, String columnId) {
        Favorites f = of(s, phone);
        return f != null && find(f.albums, "providerCode", providerCode, "columnId", columnId) != null;
    }

    // ------------------------------------------------------------------ songs

    private static JsonObject addSong(ContentServer s, ContentServer.Request req) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        if (req.param("songId").isEmpty()) {
            return ContentServer.refuse("收藏失败");
        }
        if (find(f.songs, "providerCode", req.param("providerCode"), "songId", req.param("songId")) == null) {
            JsonObject song = new JsonObject();
            song.addProperty("id", String.valueOf(nextId++));
            for (String key : Arrays.asList("providerCode", "providerName", "albumId", "albumName",
                    "songId", "songName", "playUrl", "logo")) {
                song.addProperty(key, req.param(key));
            }
            f.songs.add(song);
        }
        return ContentServer.ok("收藏成功", new JsonArray());
    }

    /** Removes by favourite ids ("ids", comma-joined) or by the phone's providerCode and songId. */
    private static JsonObject removeSongs(ContentServer s, ContentServer.Request req) {
        if (!req.param("ids").isEmpty()) {
            List<String> ids = Arrays.asList(req.param("ids").split(","));
            int removed = 0;
            for (Favorites f : STATE.get(s).values()) {
                for (int i = f.songs.size() - 1; i >= 0; i--) {
                    if (ids.contains(ContentServer.str(f.songs.get(i), "id"))) {
                        f.songs.remove(i);
                        removed++;
                    }
                }
            }
            return removed > 0 ? ContentServer.ok("取消收藏成功", new JsonArray())
                    : ContentServer.refuse("收藏不存在");
        }
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        JsonObject song = find(f.songs, "providerCode", req.param("providerCode"), "songId", req.param("songId"));
        if (song == null) {
            return ContentServer.refuse("收藏不存在");
        }
        f.songs.remove(song);
        return ContentServer.ok("取消收藏成功", new JsonArray());
    }

    /** rt "1": the phone has the song among its favourites, rt "2": it has not. */
    private static JsonObject checkSong(ContentServer s, ContentServer.Request req) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        JsonObject reply = new JsonObject();
        boolean has = find(f.songs, "providerCode", req.param("providerCode"), "songId", req.param("songId")) != null;
        reply.addProperty("rt", has ? "1" : "2");
        reply.addProperty("con", "");
        reply.addProperty("des", has ? "已收藏" : "未收藏");
        return reply;
    }

    /** The favourite songs with their position ("index", from 1) and the virtual album they form. */
    private static JsonObject songList(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        Favorites f = of(s, phone);
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        JsonArray con = new JsonArray();
        for (int i = 0; i < f.songs.size(); i++) {
            JsonObject song = f.songs.get(i).deepCopy();
            song.addProperty("index", String.valueOf(i + 1));
            con.add(song);
        }
        JsonObject reply = ContentServer.ok("获取收藏列表成功", con);
        reply.addProperty("mobileId", phone);
        reply.addProperty("virtualProviderCode", VIRTUAL_PROVIDER_CODE);
        reply.addProperty("virtualProviderName", VIRTUAL_PROVIDER_NAME);
        reply.addProperty("virtualAlbumName", VIRTUAL_ALBUM_NAME);
        return reply;
    }

    /** Puts the songs whose favourite ids are given ("ids") first, in that order. */
    private static JsonObject sortSongs(ContentServer s, ContentServer.Request req) {
        List<String> ids = req.param("ids").isEmpty() ? new ArrayList<String>()
                : Arrays.asList(req.param("ids").split(","));
        for (Favorites f : STATE.get(s).values()) {
            List<JsonObject> sorted = new ArrayList<JsonObject>();
            for (String id : ids) {
                JsonObject song = find(f.songs, "id", id, null, null);
                if (song != null) {
                    sorted.add(song);
                }
            }
            if (!sorted.isEmpty()) {
                f.songs.removeAll(sorted);
                f.songs.addAll(0, sorted);
            }
        }
        return ContentServer.ok("排序成功", new JsonArray());
    }

    // ------------------------------------------------------------------ albums

    private static JsonObject addAlbum(ContentServer s, ContentServer.Request req) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        if (req.param("columnId").isEmpty()) {
            return ContentServer.refuse("收藏失败");
        }
        if (find(f.albums, "providerCode", req.param("providerCode"), "columnId", req.param("columnId")) == null) {
            JsonObject album = new JsonObject();
            album.addProperty("id", String.valueOf(nextId++));
            for (String key : Arrays.asList("columnId", "columnName", "providerCode", "pic")) {
                album.addProperty(key, req.param(key));
            }
            f.albums.add(album);
        }
        return ContentServer.ok("收藏成功", new JsonArray());
    }

    private static JsonObject deleteAlbum(ContentServer s, ContentServer.Request req) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        JsonObject album = find(f.albums, "providerCode", req.param("providerCode"), "columnId", req.param("columnId"));
        if (album == null) {
            return ContentServer.refuse("收藏不存在");
        }
        f.albums.remove(album);
        return ContentServer.ok("取消收藏成功", new JsonArray());
    }

    private static JsonObject albumList(ContentServer s, ContentServer.Request req) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        return ContentServer.ok("获取收藏专辑成功", copies(f.albums));
    }

    /** editList / editBroadcasting: the phone keeps only the entries whose ids are given, in that order. */
    private static JsonObject keepOnly(ContentServer s, ContentServer.Request req, String which) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        List<JsonObject> list = "albums".equals(which) ? f.albums : f.stations;
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (String id : req.param("ids").split(",")) {
            JsonObject entry = find(list, "id", id, null, null);
            if (entry != null && !kept.contains(entry)) {
                kept.add(entry);
            }
        }
        list.clear();
        list.addAll(kept);
        return ContentServer.ok("编辑成功", new JsonArray());
    }

    // ------------------------------------------------------------------ live stations

    /** Favourites the station, or un-favourites it when it is one already: des "1" / "0" tells which. */
    private static JsonObject toggleStation(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        Favorites f = of(s, phone);
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        JsonObject station = find(f.stations, "broadcastingId", req.param("broadcastingId"), null, null);
        if (station != null) {
            f.stations.remove(station);
            return ContentServer.ok("0", new JsonArray());
        }
        if (req.param("broadcastingId").isEmpty()) {
            return ContentServer.refuse("收藏失败");
        }
        station = new JsonObject();
        station.addProperty("id", String.valueOf(nextId++));
        station.addProperty("mobileId", phone);
        for (String key : Arrays.asList("broadcastingId", "broadcastingAdderss", "broadcastingName", "pic")) {
            station.addProperty(key, req.param(key));
        }
        f.stations.add(station);
        return ContentServer.ok("1", new JsonArray());
    }

    /** rt "0": the station is a favourite of the phone's already; rt "1": it is not. */
    private static JsonObject isStation(ContentServer s, ContentServer.Request req) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        if (find(f.stations, "broadcastingId", req.param("broadcastingId"), null, null) != null) {
            return ContentServer.refuse("已收藏");
        }
        return ContentServer.ok("未收藏", new JsonArray());
    }

    private static JsonObject stationList(ContentServer s, ContentServer.Request req) {
        Favorites f = of(s, req.param("mobileId"));
        if (f == null) {
            return ContentServer.refuse("请先登录");
        }
        return ContentServer.ok("获取收藏直播成功", copies(f.stations));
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
        JsonArray albums = s.catalogue.has("albums") ? s.catalogue.getAsJsonArray("albums") : new JsonArray();
        for (JsonElement e : albums) {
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

    /** The first entry whose key1 is value1 (and key2 is value2, when key2 is given), null when none. */
    private static JsonObject find(List<JsonObject> list, String key1, String value1, String key2, String value2) {
        for (JsonObject o : list) {
            if (ContentServer.str(o, key1).equals(value1)
                    && (key2 == null || ContentServer.str(o, key2).equals(value2))) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray copies(List<JsonObject> list) {
        JsonArray con = new JsonArray();
        for (JsonObject o : list) {
            con.add(o.deepCopy());
        }
        return con;
    }
}
