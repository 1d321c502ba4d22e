package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The content server's paths for the home screen and its tabs. */
class HomeRoutes {

    static void add(ContentServer s) {
        // phone -> the custom channel: its section id (the first number of "ids"), then the albums
        final Map<String, JsonArray> custom = new HashMap<String, JsonArray>();
        s.routes.put("/radio/index", req -> choiceness(s, custom.get(req.param("mobileId")))); // CHOICE_URL
        s.routes.put("/radio/custom_oneself_rate", req -> customise(s, custom, req));          // CUSTOM_SELF_URL
        s.routes.put("/radio/liveList_new", req -> liveList(s, req));                          // RADIO_LIVE_LIST_NEW
        s.routes.put("/radio/coampaign_list_hit", req -> events(s));                           // RADIO_COAMPAIGN_LIST
        s.routes.put("/hitFm/starWare/list", req -> clubs(s));                                  // HITFM_STARWARE_LIST
        s.routes.put("/wifimusicbox/search/hotkey", req -> ContentServer.ok("热词", s.catalogue.getAsJsonArray("hotKeys"))); // HOT_KEY
    }

    private static JsonObject find(ContentServer s, String list, String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray(list)) {
            if (id.equals(ContentServer.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("catalogue has no " + list + " " + id);
    }

    /** The catalogue entry of a custom channel's choice, an album or a station of the first section. */
    private static String ref(ContentServer s, String id) {
        for (JsonElement e : s.catalogue.getAsJsonArray("albums")) {
            if (id.equals(ContentServer.str(e.getAsJsonObject(), "id"))) {
                return "album:" + id;
            }
        }
        find(s, "stations", id);
        return "station:" + id;
    }

    /** One catalogue entry ("station:1101", "album:3001", "event:801", "news:701") as an AlbumMode. */
    private static JsonObject albumMode(ContentServer s, String ref) {
        String kind = ref.substring(0, ref.indexOf(':'));
        String id = ref.substring(ref.indexOf(':') + 1);
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("albumId", id);
        String commentType = kind.equals("event") ? "2" : kind.equals("news") ? "1" : "4";
        a.addProperty("commentCount", String.valueOf(s.commentCount.apply(id, commentType)));
        a.addProperty("pvCount", "0");
        a.addProperty("luboType", "0");
        a.addProperty("linkUrl", "");
        a.addProperty("createTime", "");
        if (kind.equals("station") || kind.equals("album")) {
            JsonObject o = find(s, kind + "s", id);
            a.addProperty("albumName", ContentServer.str(o, "name"));
            a.addProperty("type", kind.equals("station") ? "4" : "1");
            a.addProperty("logo", s.address(ContentServer.str(o, "logoUrl")));
            a.addProperty("playUrl", s.address(ContentServer.str(o, "playUrl"))); // an album has none: ""
            a.addProperty("providerId", ContentServer.str(o, "providerCode"));
            a.addProperty("providerName", ContentServer.str(o, "providerName"));
            if (kind.equals("station")) {
                // "1": a carousel station, played by its programmes' recordings (/radio/program/list/0/{id})
                String lubo = ContentServer.str(o, "luboType");
                a.addProperty("luboType", lubo.isEmpty() ? "0" : lubo);
                a.addProperty("luboAlbumId", id);
            }
        } else {
            boolean event = kind.equals("event");
            JsonObject o = find(s, event ? "events" : "news", id);
            a.addProperty("albumName", ContentServer.str(o, "title"));
            a.addProperty("type", event ? "2" : "3");
            a.addProperty("logo", s.address(ContentServer.str(o, "cover")));
            a.addProperty("linkUrl", (event ? "/radio/coampaign_detail/" : "/radio/news_detail/") + id);
            a.addProperty("createTime", ContentServer.str(o, event ? "beginTime" : "time"));
        }
        return a;
    }

    /** CHOICE_URL: the banners and the sections of the home tab; the custom channel as the user chose it. */
    private static JsonObject choiceness(ContentServer s, JsonArray customIds) {
        JsonArray banners = new JsonArray();
        for (JsonElement e : s.catalogue.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("url", s.address(ContentServer.str(b, "url")));
            b.addProperty("linkUrl", s.address(ContentServer.str(b, "linkUrl")));
            banners.add(b);
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : s.catalogue.getAsJsonObject("home").getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            for (String key : new String[] {"id", "name", "type", "latout", "categoryId"}) {
                t.addProperty(key, ContentServer.str(sec, key));
            }
            t.addProperty("channeled", "");
            JsonArray items = sec.getAsJsonArray("items");
            if (customIds != null && customIds.size() > 0 && customIds.get(0).getAsString().equals(ContentServer.str(sec, "id"))) {
                items = new JsonArray();
                for (int i = 1; i < customIds.size(); i++) {
                    items.add(ref(s, customIds.get(i).getAsString()));
                }
            }
            JsonArray albums = new JsonArray();
            for (JsonElement item : items) {
                albums.add(albumMode(s, item.getAsString()));
            }
            t.add("albumlist", albums);
            sections.add(t);
        }
        JsonObject con = new JsonObject();
        con.add("bannerList", banners);
        con.add("choicenessList", sections);
        return ContentServer.ok("获取精选成功", con);
    }

    /** CUSTOM_SELF_URL: mobileId and ids "section,album,album,album" set the user's custom channel. */
    private static JsonObject customise(ContentServer s, Map<String, JsonArray> custom, ContentServer.Request req) {
        String phone = req.param("mobileId");
        if (!s.loggedIn.contains(phone)) {
            return ContentServer.refuse("请先登录");
        }
        String[] ids = req.param("ids").split(",");
        if (ids.length != 4) {
            return ContentServer.refuse("只能选择三个");
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            if (list.size() > 0) {
                ref(s, id);
            }
            list.add(id);
        }
        custom.put(phone, list);
        return ContentServer.ok("自定义成功", new JsonArray());
    }

    /** RADIO_LIVE_LIST_NEW /{channelId}/{count}/{flag}: the channel's topics, then news and events, at most count. */
    private static JsonObject liveList(ContentServer s, ContentServer.Request req) {
        String[] parts = req.rest.split("/");
        String channelId = parts[0];
        int count = parts.length > 1 ? Integer.parseInt(parts[1]) : 3;
        JsonArray con = new JsonArray();
        for (JsonElement e : s.catalogue.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (channelId.equals(ContentServer.str(t, "channelId"))) {
                con.add(liveObject(s, "0", t, ContentServer.str(t, "time"), channelId));
            }
        }
        for (JsonElement e : s.catalogue.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            con.add(liveObject(s, "1", n, ContentServer.str(n, "time"), channelId));
        }
        for (JsonElement e : s.catalogue.getAsJsonArray("events")) {
            JsonObject v = e.getAsJsonObject();
            con.add(liveObject(s, "2", v, ContentServer.str(v, "beginTime"), channelId));
        }
        while (con.size() > count) {
            con.remove(con.size() - 1);
        }
        return ContentServer.ok("获取成功", con);
    }

    private static JsonObject liveObject(ContentServer s, String type, JsonObject o, String time, String channelId) {
        JsonObject l = new JsonObject();
        l.addProperty("id", type + ContentServer.str(o, "id"));
        l.addProperty("type", type);
        l.addProperty("title", ContentServer.str(o, "title"));
        l.addProperty("icon", s.address(ContentServer.str(o, "cover")));
        l.addProperty("channelId", channelId);
        l.addProperty("relatId", ContentServer.str(o, "id"));
        l.addProperty("relatTime", time);
        l.addProperty("content", ContentServer.str(o, "content"));
        l.addProperty("contentType", "0");
        return l;
    }

    /** RADIO_COAMPAIGN_LIST: the events of the events tab, as EventListDataParseUtil reads them. */
    private static JsonObject events(ContentServer s) {
        JsonArray con = new JsonArray();
        for (JsonElement e : s.catalogue.getAsJsonArray("events")) {
            JsonObject v = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", ContentServer.str(v, "id"));
            item.addProperty("title", ContentServer.str(v, "title"));
            item.addProperty("cover", s.address(ContentServer.str(v, "cover")));
            item.addProperty("conent", ContentServer.str(v, "content"));
            item.addProperty("isPartake", "0");
            item.addProperty("startDate", ContentServer.str(v, "beginTime"));
            item.addProperty("endDate", ContentServer.str(v, "endTime"));
            item.addProperty("sponsor", ContentServer.str(v, "sponsor"));
            item.addProperty("createTime", ContentServer.str(v, "beginTime"));
            item.addProperty("rank", ContentServer.str(v, "rank"));
            item.addProperty("actType", ContentServer.str(v, "actType"));
            item.addProperty("isShowSuplusquota", "0");
            item.addProperty("participateQuota", "0");
            item.addProperty("commentCount", String.valueOf(s.commentCount.apply(ContentServer.str(v, "id"), "2")));
            item.addProperty("pvcount", String.valueOf(views(s, ContentServer.str(v, "id"))));
            item.addProperty("status", status(v));
            con.add(item);
        }
        return ContentServer.ok("获取活动成功", con);
    }

    /** "2" between the event's beginTime and endTime, "3" after it, "1" before it. */
    static String status(JsonObject event) {
        Date now = new Date();
        Date end = ContentServer.time(ContentServer.str(event, "endTime"));
        if (end != null && end.before(now)) {
            return "3";
        }
        Date begin = ContentServer.time(ContentServer.str(event, "beginTime"));
        return begin != null && begin.after(now) ? "1" : "2";
    }

    /** How often the event was opened from the events tab (records with actionType "9"). */
    private static int views(ContentServer s, String eventId) {
        int n = 0;
        for (JsonObject r : s.records) {
            if ("9".equals(ContentServer.str(r, "actionType")) && eventId.equals(ContentServer.str(r, "contentId"))) {
                n++;
            }
        }
        return n;
    }

    /** HITFM_STARWARE_LIST: the club's offers. */
    private static JsonObject clubs(ContentServer s) {
        JsonArray con = new JsonArray();
        for (JsonElement e : s.catalogue.getAsJsonArray("clubs")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("picture", s.address(ContentServer.str(c, "picture")));
            c.addProperty("link", s.address(ContentServer.str(c, "link")));
            con.add(c);
        }
        return ContentServer.ok("获取成功", con);
    }
}
