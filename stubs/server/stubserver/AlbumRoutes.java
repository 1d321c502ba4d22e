package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The content server's paths for albums, songs and the player: album lists, album detail with its
 * songs and the boxes' subscriptions (kept per server in {@link State}; RadioRoutes lists them).
 * The favourites the album detail marks are FavoriteRoutes' (every /collect/* path is there).
 */
class AlbumRoutes {

    /** Albums and songs per page, as the app pages them (MusicListActivity: a full page is 20). */
    static final int PER_PAGE = 20;

    /** The boxes' subscriptions on one server. */
    static class State {
        /**
         * deviceId -> subscriptions as /subscribe/list shows them: id (the column id, which the box
         * plays with playDingyueSpecial), deviceId, providerCode, columnId, columnName, index,
         * playUrl, playTime, isLast, phone.
         */
        final Map<String, List<JsonObject>> subscriptions = new LinkedHashMap<String, List<JsonObject>>();
    }

    private static final Map<ContentServer, State> STATES =
            Collections.synchronizedMap(new WeakHashMap<ContentServer, State>());

    /** The server's subscriptions (call under the server's lock). */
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
        String pc = ContentServer.str(album, "providerCode");
        String phone = req.param("mobileId");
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
            item.addProperty("isCollect", FavoriteRoutes.favoriteSongId(s, phone, pc, ContentServer.str(song, "songId")) != null ? "0" : "1");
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
        o.addProperty("collect", FavoriteRoutes.isFavoriteAlbum(s, phone, pc, id) ? "1" : "0");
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
