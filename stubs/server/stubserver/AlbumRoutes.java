package stubserver;

import static stubserver.ContentServer.PER_PAGE;
import static stubserver.ContentServer.find;
import static stubserver.ContentServer.list;
import static stubserver.ContentServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The content server's paths for albums, songs and the player: album lists, album detail with its
 * songs and the boxes' subscriptions (ContentServer.subscriptions; RadioRoutes lists them).
 * The favourites the album detail marks are FavoriteRoutes' (every /collect/* path is there).
 */
class AlbumRoutes {

    static void add(final ContentServer s) {
        s.routes.put("/wifimusicbox/demand/detail", req -> detail(s, req));              // DianBoXiangQing
        s.routes.put("/wifimusicbox/demand/list", req -> columnList(s, req));            // DianBoList1/{pc}/{column}/{page}
        s.routes.put("/classification/channelAlbumDetail/list", req -> tabList(s, req)); // CLASSIFY_ZHUANJI_LIST{atype}/{page}
        s.routes.put("/radio/channelAlbumDetail/list", req -> tabList(s, req));          // LOCAL_CLOUMN_URL{atype}/{page}
        s.routes.put("/subscribe/add", req -> subscribe(s, req));                         // PINGDAO_ADD
        s.routes.put("/subscribe/remove", req -> unsubscribe(s, req));                    // PINGDAO_CANCEL{dev}/{pc}/{column}
    }

    // ------------------------------------------------------------------ catalogue

    private static JsonObject album(ContentServer s, String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray("albums")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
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
        String id = str(album, "id");
        String phone = req.param("mobileId");
        JsonArray songs = album.getAsJsonArray("songs");
        int page = ContentServer.pageIndex(req.param("pageIndex"));
        JsonArray con = new JsonArray();
        for (int i = page * PER_PAGE; i < songs.size() && i < (page + 1) * PER_PAGE; i++) {
            JsonObject song = songs.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(song, "songId"));
            item.addProperty("index", String.valueOf(i + 1));
            item.addProperty("name", str(song, "songName"));
            item.addProperty("artist", str(song, "artist"));
            item.addProperty("providerName", str(album, "providerName"));
            item.addProperty("playUrl", s.address(str(song, "playUrl")));
            // isCollect "0": the user has it among the favourites
            item.addProperty("isCollect", FavoriteRoutes.isFavoriteSong(s, phone, str(song, "songId")) ? "0" : "1");
            con.add(item);
        }
        JsonObject o = paged("获取专辑详情成功", songs.size(), page, con);
        o.addProperty("columnId", id);
        o.addProperty("columnName", str(album, "name"));
        o.addProperty("logoUrl", s.address(str(album, "logoUrl")));
        o.addProperty("providerCode", str(album, "providerCode"));
        o.addProperty("providerName", str(album, "providerName"));
        o.addProperty("collect", FavoriteRoutes.isFavoriteAlbum(s, phone, id) ? "1" : "0");
        String dev = req.param("deviceId");
        JsonObject sub = dev.isEmpty() ? null : find(list(s.subscriptions, dev), "columnId", id);
        o.addProperty("isSubscribe", sub != null ? "1" : "0");
        o.addProperty("subscribeId", sub != null ? str(sub, "id") : "");
        return o;
    }

    /** A column's albums, /{providerCode}/{columnId}/{page} (ZhuanjiParseDataUtil.parseZhuanJiData). */
    private static JsonObject columnList(final ContentServer s, ContentServer.Request req) {
        final String[] p = req.rest.split("/");
        if (p.length < 3) {
            return ContentServer.refuse("参数错误");
        }
        return categoryPage(s, p[1], p[2], a -> {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(a, "id"));
            item.addProperty("name", str(a, "name"));
            item.addProperty("parentId", p[1]);
            item.addProperty("logoUrl", s.address(str(a, "logoUrl")));
            // "3" an album (SingleActivity), "1" a song list (MusicListActivity), "2" a sub-column
            item.addProperty("type", a.has("type") ? str(a, "type") : "3");
            item.addProperty("sonCount", String.valueOf(a.getAsJsonArray("songs").size()));
            item.addProperty("providerCode", str(a, "providerCode"));
            return item;
        });
    }

    /** A category's albums, /{atypeId}/{page} (ZhuanjiParseDataUtil.parseTabGridData). */
    private static JsonObject tabList(final ContentServer s, ContentServer.Request req) {
        final String[] p = req.rest.split("/");
        if (p.length < 2) {
            return ContentServer.refuse("参数错误");
        }
        return categoryPage(s, p[0], p[1], a -> {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(a, "id"));
            item.addProperty("atypeId", p[0]);
            item.addProperty("albumId", str(a, "id"));
            item.addProperty("albumName", str(a, "name"));
            item.addProperty("providerId", str(a, "providerCode"));
            item.addProperty("providerName", str(a, "providerName"));
            item.addProperty("logo", s.address(str(a, "logoUrl")));
            return item;
        });
    }

    /** One page of the albums of a category (their "categoryId"), each made a list row by row. */
    private static JsonObject categoryPage(ContentServer s, String category, String pageIndex,
            Function<JsonObject, JsonObject> row) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : s.catalogue.getAsJsonArray("albums")) {
            if (str(e.getAsJsonObject(), "categoryId").equals(category)) {
                found.add(e.getAsJsonObject());
            }
        }
        int page = ContentServer.pageIndex(pageIndex);
        JsonArray con = new JsonArray();
        for (int i = page * PER_PAGE; i < found.size() && i < (page + 1) * PER_PAGE; i++) {
            con.add(row.apply(found.get(i)));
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
        List<JsonObject> subs = list(s.subscriptions, dev);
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
        List<JsonObject> subs = list(s.subscriptions, p[0]);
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
