package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The content server's paths for live radio, programmes and channel subscriptions. The
 * subscriptions themselves are kept in ContentServer.subscriptions (AlbumRoutes adds and removes them); this file
 * lists and reorders them.
 */
class RadioRoutes {

    /** Stations per page of the live grid (ZhiBoGridViewActivity). */
    static final int STATIONS_PER_PAGE = 9;

    static void add(final ContentServer s) {
        s.routes.put("/radio/live/list", req -> liveList(s, req));          // ZHIBO_LIST/{page}
        s.routes.put("/radio/program/list", req -> programList(s, req));    // getLiveProgramList {id}; SongList 0/{id}
        s.routes.put("/qt/radio/live/current", req -> current(s, req));     // BoxCurZhiBoInfo
        s.routes.put("/subscribe/list", req -> subscriptions(s, req));      // PINGDAO_QUERY/{deviceId}
        s.routes.put("/subscribe/sort", req -> sort(s, req));               // PINGDAO_EDIT
    }

    private static List<JsonObject> stations(ContentServer s) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : s.catalogue.getAsJsonArray("stations")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject station(ContentServer s, String id) {
        for (JsonObject o : stations(s)) {
            if (id.equals(ContentServer.str(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    /** /{page}: one page of stations, page 0 first; a page past the end is empty. */
    private static JsonObject liveList(ContentServer s, ContentServer.Request req) {
        int page;
        try {
            page = Integer.parseInt(req.rest);
        } catch (NumberFormatException e) {
            return ContentServer.refuse("参数错误");
        }
        List<JsonObject> all = stations(s);
        JsonArray con = new JsonArray();
        for (int i = page * STATIONS_PER_PAGE; i >= 0 && i < all.size() && i < (page + 1) * STATIONS_PER_PAGE; i++) {
            JsonObject st = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", ContentServer.str(st, "id"));
            o.addProperty("name", ContentServer.str(st, "name"));
            o.addProperty("logoUrl", s.address(ContentServer.str(st, "logoUrl")));
            o.addProperty("remark", ContentServer.str(st, "fm"));
            o.addProperty("playUrl", s.address(ContentServer.str(st, "playUrl")));
            o.addProperty("providerCode", ContentServer.str(st, "providerCode"));
            con.add(o);
        }
        return ContentServer.ok("获取直播列表成功", con);
    }

    /**
     * /{id}: today's programmes of a station, times "HH:mm" (ProgramListParseUtil);
     * /0/{id}: the same for playback mode "1" (LuboUtil), times "HH:mm:ss" with the recording's address.
     */
    private static JsonObject programList(ContentServer s, ContentServer.Request req) {
        boolean lubo = req.rest.startsWith("0/");
        String id = lubo ? req.rest.substring(2) : req.rest;
        JsonObject st = station(s, id);
        if (st == null) {
            return ContentServer.refuse("暂无节目单");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String seconds = lubo ? ":00" : "";
        JsonArray con = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", ContentServer.str(p, "name"));
            o.addProperty("programDate", today);
            o.addProperty("startTime", ContentServer.str(p, "startTime") + seconds);
            o.addProperty("endTime", ContentServer.str(p, "endTime") + seconds);
            if (lubo) {
                o.addProperty("broadcastAddress", s.address(ContentServer.str(p, "broadcastAddress")));
            }
            con.add(o);
        }
        return ContentServer.ok("获取节目单成功", con);
    }

    /** The station a box (deviceId) or the phone plays at playUrl, its fields at the top level. */
    private static JsonObject current(ContentServer s, ContentServer.Request req) {
        String playUrl = req.param("playUrl");
        for (JsonObject st : stations(s)) {
            if (playUrl.isEmpty() || !playUrl.equals(s.address(ContentServer.str(st, "playUrl")))) {
                continue;
            }
            String id = ContentServer.str(st, "id");
            JsonObject sub = subscription(s, req.param("deviceId"), id);
            JsonObject o = new JsonObject();
            o.addProperty("rt", "1");
            o.addProperty("des", "获取直播信息成功");
            o.addProperty("id", id);
            o.addProperty("name", ContentServer.str(st, "name"));
            o.addProperty("logoUrl", s.address(ContentServer.str(st, "logoUrl")));
            o.addProperty("frequency", ContentServer.str(st, "fm"));
            o.addProperty("providerName", ContentServer.str(st, "providerName"));
            o.addProperty("provideCode", ContentServer.str(st, "providerCode"));
            o.addProperty("playUrl", playUrl);
            o.addProperty("descriptions", ContentServer.str(st, "descriptions"));
            o.addProperty("isSubscribe", sub != null ? "1" : "0");
            o.addProperty("subscribeId", sub != null ? ContentServer.str(sub, "id") : "");
            return o;
        }
        return ContentServer.refuse("暂无直播信息");
    }

    private static JsonObject subscription(ContentServer s, String deviceId, String columnId) {
        List<JsonObject> subs = s.subscriptions.get(deviceId);
        if (subs != null) {
            for (JsonObject o : subs) {
                if (columnId.equals(ContentServer.str(o, "columnId"))) {
                    return o;
                }
            }
        }
        return null;
    }

    /** /{deviceId}: the box's subscribed channels in its order. */
    private static JsonObject subscriptions(ContentServer s, ContentServer.Request req) {
        JsonArray con = new JsonArray();
        List<JsonObject> subs = s.subscriptions.get(req.rest);
        if (subs != null) {
            for (JsonObject o : subs) {
                con.add(o.deepCopy());
            }
        }
        return ContentServer.ok("获取订阅频道成功", con);
    }

    /**
     * param = {"delIds":[...],"sortIds":[...]} (PingDaoActivity.getParam): the box's list after
     * editing is sortIds in that order; delIds are dropped. The box is the one whose channels are
     * exactly those ids.
     */
    private static JsonObject sort(ContentServer s, ContentServer.Request req) {
        JsonObject param;
        try {
            param = JsonParser.parseString(req.param("param")).getAsJsonObject();
        } catch (RuntimeException e) {
            return ContentServer.refuse("参数错误");
        }
        List<String> sortIds = ids(param, "sortIds");
        Set<String> all = new HashSet<String>(sortIds);
        all.addAll(ids(param, "delIds"));
        for (Map.Entry<String, List<JsonObject>> e : s.subscriptions.entrySet()) {
            List<JsonObject> subs = e.getValue();
            Set<String> have = new HashSet<String>();
            for (JsonObject o : subs) {
                have.add(ContentServer.str(o, "id"));
            }
            if (subs.isEmpty() || !have.equals(all)) {
                continue;
            }
            List<JsonObject> sorted = new ArrayList<JsonObject>();
            for (String id : sortIds) {
                for (JsonObject o : subs) {
                    if (id.equals(ContentServer.str(o, "id"))) {
                        o.addProperty("isLast", "0");
                        sorted.add(o);
                    }
                }
            }
            if (!sorted.isEmpty()) {
                sorted.get(sorted.size() - 1).addProperty("isLast", "1");
            }
            subs.clear();
            subs.addAll(sorted);
            return ContentServer.ok("提交成功", new JsonArray());
        }
        return ContentServer.refuse("频道列表已变化");
    }

    /** The ids of an array field, trimmed, without empty ones. */
    private static List<String> ids(JsonObject param, String key) {
        List<String> ids = new ArrayList<String>();
        if (param.has(key) && param.get(key).isJsonArray()) {
            for (JsonElement e : param.getAsJsonArray(key)) {
                String id = e.getAsString().trim();
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
