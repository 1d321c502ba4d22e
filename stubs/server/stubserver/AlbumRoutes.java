package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The content server's paths for albums, songs and the player: album lists, album detail with its
 * songs, song / album / station favourites and the boxes' album subscriptions. What users do is
 * kept per server in {@link State}; other areas read it through the static accessors below.
 */
class AlbumRoutes {

    /** Albums and songs per page, as the app pages them (MusicListActivity: a full page is 20). */
    static final int PER_PAGE = 20;

    /** What users did on one server. */
    static class State {
        int nextId = 50001;
        /** phone -> favourite songs: id, mobileId, providerCode, providerName, albumId, albumName, songId, songName, playUrl, logo. */
        final Map<String, List<JsonObject>> songFavorites = new LinkedHashMap<String, List<JsonObject>>();
        /** phone -> favourite albums: id, mobileId, providerCode, columnId, columnName, pic. */
        final Map<String, List<JsonObject>> albumFavorites = new LinkedHashMap<String, List<JsonObject>>();
        /** phone -> favourite stations: id, mobileId, broadcastingId, broadcastingName, broadcastingAdderss, pic. */
        final Map<String, List<JsonObject>> stationFavorites = new LinkedHashMap<String, List<JsonObject>>();
        /**
         * deviceId -> subscriptions as /subscribe/list shows them: id (the column id, which the box
         * plays with playDingyueSpecial), deviceId, providerCode, columnId, columnName, index,
         * playUrl, playTime, isLast, phone.
         */
        final Map<String, List<JsonObject>> subscriptions = new LinkedHashMap<String, List<JsonObject>>();
    }

    private static final Map<ContentServer, State> STATES =
            Collections.synchronizedMap(new WeakHashMap<ContentServer, State>());

    /** The server's state of favourites and subscriptions (call under the server's lock). */
    static State state(ContentServer s) {
        State st = STATES.get(s);
        if (st == null) {
            st = new State();
            STATES.put(s, st);
        }
        return st;
    }

    static List<JsonObject> list(Map<String, List<JsonObject>> map, String key) {
        List<JsonObject> l = map.get(key);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            map.put(key, l);
        }
        return l;
    }

    static void add(final ContentServer s) {
        s.routes.put("/wifimusicbox/demand/detail", req -> detail(s, req));              // DianBoXiangQing
        s.routes.put("/wifimusicbox/demand/list", req -> columnList(s, req));            // DianBoList1/{pc}/{column}/{page}
        s.routes.put("/classification/channelAlbumDetail/list", req -> tabList(s, req)); // CLASSIFY_ZHUANJI_LIST{atype}/{page}
        s.routes.put("/radio/channelAlbumDetail/list", req -> tabList(s, req));          // LOCAL_CLOUMN_URL{atype}/{page}
        s.routes.put("/collect/add", req -> addSong(s, req));                             // ADD_FAVORITE_SONG
        s.routes.put("/collect/remove", req -> removeSongs(s, req));                      // REMOVE_FAVORITE_SONG
        s.routes.put("/collect/check", req -> checkSong(s, req));                         // CHECK_FAVORITE
        s.routes.put("/collect/addAlbum", req -> addAlbum(s, req));                       // ALBUM_FAVORITE
        s.routes.put("/collect/deleteAlbum", req -> deleteAlbum(s, req));                 // CANCEL_ALBUM_FAVORITE
        s.routes.put("/collect/isCollect", req -> isStation(s, req));                     // IS_FAVORITE
        s.routes.put("/collect/addBroadcasting", req -> toggleStation(s, req));           // ADD_FAVORITE_ZHIBO
        s.routes.put("/subscribe/add", req -> subscribe(s, req));                         // PINGDAO_ADD
        s.routes.put("/subscribe/remove", req -> unsubscribe(s, req));                    // PINGDAO_CANCEL{dev}/{pc}/{column}
    }

    // ------------------------------------------------------------------ catalogue

    static JsonObject album(ContentServer s, String id) {
        if (s.catalogue.has("albums")) {
            for (JsonElement e : s.catalogue.getAsJsonArray("albums")) {
                if (ContentServer.str(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static List<JsonObject> albums(ContentServer s) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (s.catalogue.has("albums")) {
            for (JsonElement e : s.catalogue.getAsJsonArray("albums")) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    private static int page(String s) {
        try {
            return Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** rt/des and the paging fields of a page of total items; con is the page's items. */
    private static JsonObject paged(String des, int total, int page, JsonArray con) {
        JsonObject o = ContentServer.ok(des, con);
        o.addProperty("perPage", String.valueOf(PER_PAGE));
        o.addProperty("currentPage", String.valueOf(page));
        o.addProperty("count", String.valueOf(total));
        o.addProperty("totalPage", String.valueOf(Math.max(1, (total + PER_PAGE - 1) / PER_PAGE)));
        return o;
    }

    private static boolean onPage(int i, int page) {
        return i >= page * PER_PAGE && i < (page + 1) * PER_PAGE;
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) {
            if (ContentServer.str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ albums and songs

    /**
     * Album detail (SingleParseDataUtil.parseXiangQing): one page of the album's songs with the
     * album's fields at the top level; collect / isCollect for the user (mobileId), isSubscribe /
     * subscribeId for the box (deviceId).
     */
    private static JsonObject detail(ContentServer s, ContentServer.Request req) {
        JsonObject album = album(s, req.param("pid"));
        if (album == null) {
            return ContentServer.refuse("专辑不存在");
        }
        State st = state(s);
        String id = ContentServer.str(album, "id");
        String phone = req.param("mobileId");
        List<JsonObject> favs = phone.isEmpty() ? new ArrayList<JsonObject>() : list(st.songFavorites, phone);
        JsonArray songs = album.has("songs") ? album.getAsJsonArray("songs") : new JsonArray();
        int page = page(req.param("pageIndex"));
        JsonArray con = new JsonArray();
        for (int i = 0; i < songs.size(); i++) {
            if (!onPage(i, page)) {
                continue;
            }
            JsonObject song = songs.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", ContentServer.str(song, "songId"));
            item.addProperty("index", String.valueOf(i + 1));
            item.addProperty("name", ContentServer.str(song, "songName"));
            item.addProperty("artist", ContentServer.str(song, "artist"));
            item.addProperty("providerName", ContentServer.str(album, "providerName"));
            item.addProperty("playUrl", s.address(ContentServer.str(song, "playUrl")));
            // isCollect "0": the user has it among the favourites
            item.addProperty("isCollect", find(favs, "songId", ContentServer.str(song, "songId")) != null ? "0" : "1");
            con.add(item);
        }
        JsonObject o = paged("获取专辑详情成功", songs.size(), page, con);
        o.addProperty("columnId", id);
        o.addProperty("columnName", ContentServer.str(album, "name"));
        o.addProperty("logoUrl", s.address(ContentServer.str(album, "logoUrl")));
        o.addProperty("providerCode", ContentServer.str(album, "providerCode"));
        o.addProperty("providerName", ContentServer.str(album, "providerName"));
        if (album.has("descriptions")) {
            o.addProperty("descriptions", ContentServer.str(album, "descriptions"));
        }
        boolean collected = !phone.isEmpty() && find(list(st.albumFavorites, phone), "columnId", id) != null;
        o.addProperty("collect", collected ? "1" : "0");
        String dev = req.param("deviceId");
        JsonObject sub = dev.isEmpty() ? null : find(list(st.subscriptions, dev), "columnId", id);
        o.addProperty("isSubscribe", sub != null ? "1" : "0");
        o.addProperty("subscribeId", sub != null ? ContentServer.str(sub, "id") : "");
        return o;
    }

    /** A column's albums, /{providerCode}/{columnId}/{page} (ZhuanjiParseDataUtil.parseZhuanJiData). */
    private static JsonObject columnList(ContentServer s, ContentServer.Request req) {
        String[] p = req.rest.split("/");
        if (p.length < 3) {
            return ContentServer.refuse("参数错误");
        }
        String column = p[1];
        int page = page(p[2]);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : albums(s)) {
            if (ContentServer.str(a, "categoryId").equals(column)) {
                found.add(a);
            }
        }
        JsonArray con = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            if (!onPage(i, page)) {
                continue;
            }
            JsonObject a = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", ContentServer.str(a, "id"));
            item.addProperty("name", ContentServer.str(a, "name"));
            item.addProperty("parentId", column);
            item.addProperty("logoUrl", s.address(ContentServer.str(a, "logoUrl")));
            // "3" an album (SingleActivity), "1" a song list (MusicListActivity), "2" a sub-column
            item.addProperty("type", a.has("type") ? ContentServer.str(a, "type") : "3");
            item.addProperty("sonCount", String.valueOf(a.has("songs") ? a.getAsJsonArray("songs").size() : 0));
            item.addProperty("providerCode", ContentServer.str(a, "providerCode"));
            con.add(item);
        }
        return paged("获取专辑列表成功", found.size(), page, con);
    }

    /** A category's albums, /{atypeId}/{page} (ZhuanjiParseDataUtil.parseTabGridData). */
    private static JsonObject tabList(ContentServer s, ContentServer.Request req) {
        String[] p = req.rest.split("/");
        if (p.length < 2) {
            return ContentServer.refuse("参数错误");
        }
        String atype = p[0];
        int page = page(p[1]);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : albums(s)) {
            if (ContentServer.str(a, "categoryId").equals(atype)) {
                found.add(a);
            }
        }
        JsonArray con = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            if (!onPage(i, page)) {
                continue;
            }
            JsonObject a = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", ContentServer.str(a, "id"));
            item.addProperty("atypeId", atype);
            item.addProperty("albumId", ContentServer.str(a, "id"));
            item.addProperty("albumName", ContentServer.str(a, "name"));
            item.addProperty("providerId", ContentServer.str(a, "providerCode"));
            item.addProperty("providerName", ContentServer.str(a, "providerName"));
            item.addProperty("logo", s.address(ContentServer.str(a, "logoUrl")));
            con.add(item);
        }
        return paged("获取专辑列表成功", found.size(), page, con);
    }

    // ------------------------------------------------------------------ favourites

    private static JsonObject addSong(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        String songId = req.param("songId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        if (songId.isEmpty()) {
            return ContentServer.refuse("参数错误");
        }
        State st = state(s);
        List<JsonObject> favs = list(st.songFavorites, phone);
        if (find(favs, "songId", songId) != null) {
            return ContentServer.refuse("已收藏");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(st.nextId++));
        f.addProperty("mobileId", phone);
        for (String k : new String[] {"providerCode", "providerName", "albumId", "albumName", "songId", "songName", "playUrl", "logo"}) {
            f.addProperty(k, req.param(k));
        }
        favs.add(f);
        return ContentServer.ok("收藏成功", new JsonArray());
    }

    /** By mobileId + songId (the album and play pages) or by favourite ids "ids" (the favourites pages). */
    private static JsonObject removeSongs(ContentServer s, ContentServer.Request req) {
        State st = state(s);
        int removed = 0;
        if (!req.param("ids").isEmpty()) {
            List<String> ids = java.util.Arrays.asList(req.param("ids").split(","));
            for (List<JsonObject> favs : st.songFavorites.values()) {
                for (Iterator<JsonObject> it = favs.iterator(); it.hasNext();) {
                    if (ids.contains(ContentServer.str(it.next(), "id"))) {
                        it.remove();
                        removed++;
                    }
                }
            }
        } else {
            String phone = req.param("mobileId");
            if (phone.isEmpty()) {
                return ContentServer.refuse("请先登录");
            }
            JsonObject f = find(list(st.songFavorites, phone), "songId", req.param("songId"));
            if (f != null) {
                st.songFavorites.get(phone).remove(f);
                removed++;
            }
        }
        return removed > 0 ? ContentServer.ok("取消收藏成功", new JsonArray()) : ContentServer.refuse("未收藏");
    }

    /** rt "1" the song is among the user's favourites, "2" it is not. */
    private static JsonObject checkSong(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        boolean has = find(list(state(s).songFavorites, phone), "songId", req.param("songId")) != null;
        JsonObject o = ContentServer.ok(has ? "已收藏" : "未收藏", new JsonArray());
        o.addProperty("rt", has ? "1" : "2");
        return o;
    }

    private static JsonObject addAlbum(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        String column = req.param("columnId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        if (column.isEmpty()) {
            return ContentServer.refuse("参数错误");
        }
        State st = state(s);
        List<JsonObject> favs = list(st.albumFavorites, phone);
        if (find(favs, "columnId", column) != null) {
            return ContentServer.refuse("已收藏");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(st.nextId++));
        f.addProperty("mobileId", phone);
        for (String k : new String[] {"providerCode", "columnId", "columnName", "pic"}) {
            f.addProperty(k, req.param(k));
        }
        favs.add(f);
        return ContentServer.ok("收藏专辑成功", new JsonArray());
    }

    private static JsonObject deleteAlbum(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        List<JsonObject> favs = list(state(s).albumFavorites, phone);
        JsonObject f = find(favs, "columnId", req.param("columnId"));
        if (f == null) {
            return ContentServer.refuse("未收藏");
        }
        favs.remove(f);
        return ContentServer.ok("取消收藏专辑成功", new JsonArray());
    }

    /** MyPlayerMoreActivity reads rt "0" as: the station is among the favourites. */
    private static JsonObject isStation(ContentServer s, ContentServer.Request req) {
        boolean has = !req.param("mobileId").isEmpty()
                && find(list(state(s).stationFavorites, req.param("mobileId")), "broadcastingId", req.param("broadcastingId")) != null;
        JsonObject o = ContentServer.ok(has ? "已收藏" : "未收藏", new JsonArray());
        o.addProperty("rt", has ? "0" : "1");
        return o;
    }

    /** Adds the station to the favourites, or removes it when it is there: des "1" now a favourite, "0" removed. */
    private static JsonObject toggleStation(ContentServer s, ContentServer.Request req) {
        String phone = req.param("mobileId");
        String id = req.param("broadcastingId");
        if (phone.isEmpty()) {
            return ContentServer.refuse("请先登录");
        }
        if (id.isEmpty()) {
            return ContentServer.refuse("参数错误");
        }
        State st = state(s);
        List<JsonObject> favs = list(st.stationFavorites, phone);
        JsonObject f = find(favs, "broadcastingId", id);
        if (f != null) {
            favs.remove(f);
            return ContentServer.ok("0", new JsonArray());
        }
        f = new JsonObject();
        f.addProperty("id", String.valueOf(st.nextId++));
        f.addProperty("mobileId", phone);
        for (String k : new String[] {"broadcastingId", "broadcastingName", "broadcastingAdderss", "pic"}) {
            f.addProperty(k, req.param(k));
        }
        favs.add(f);
        return ContentServer.ok("1", new JsonArray());
    }

    // ------------------------------------------------------------------ box subscriptions

    private static JsonObject subscribe(ContentServer s, ContentServer.Request req) {
        String dev = req.param("deviceId");
        String column = req.param("columnId");
        if (dev.isEmpty() || column.isEmpty()) {
            return ContentServer.refuse("参数错误");
        }
        List<JsonObject> subs = list(state(s).subscriptions, dev);
        if (find(subs, "columnId", column) != null) {
            return ContentServer.refuse("已订阅");
        }
        for (JsonObject o : subs) {
            o.addProperty("isLast", "0");
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("id", column);
        sub.addProperty("deviceId", dev);
        sub.addProperty("providerCode", req.param("providerCode"));
        sub.addProperty("columnId", column);
        sub.addProperty("columnName", req.param("columnName"));
        sub.addProperty("index", "1");
        sub.addProperty("playUrl", req.param("playUrl"));
        sub.addProperty("playTime", "0");
        sub.addProperty("isLast", "1");
        sub.addProperty("phone", req.param("phone"));
        subs.add(sub);
        return ContentServer.ok("订阅成功", new JsonArray());
    }

    /** /{deviceId}/{providerCode}/{columnId} */
    private static JsonObject unsubscribe(ContentServer s, ContentServer.Request req) {
        String[] p = req.rest.split("/");
        if (p.length < 3) {
            return ContentServer.refuse("参数错误");
        }
        List<JsonObject> subs = list(state(s).subscriptions, p[0]);
        JsonObject sub = find(subs, "columnId", p[2]);
        if (sub == null) {
            return ContentServer.refuse("未订阅");
        }
        subs.remove(sub);
        if (!subs.isEmpty()) {
            subs.get(subs.size() - 1).addProperty("isLast", "1");
        }
        return ContentServer.ok("取消订阅成功", new JsonArray());
    }
}
