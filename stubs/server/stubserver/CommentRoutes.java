package stubserver;

import static stubserver.ContentServer.PER_PAGE;
import static stubserver.ContentServer.ok;
import static stubserver.ContentServer.refuse;
import static stubserver.ContentServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The content server's paths for comments, topics, news and events. Comments and praise are kept
 * in memory: a comment belongs to an item (correlateId and type: "0" topic, "1" news, "2" event,
 * "4" programme or album); a reply points at its first-level comment through replyCommentId.
 */
class CommentRoutes {

    static class Comment {
        String id;
        String correlateId = "";
        String type = "";
        String supplierId = "";
        String content = "";
        String discussantId = "";
        String discussantName = "";
        String discussantIcon = "";
        String replyUserId = "";
        String replyUserName = "";
        String replyCommentId = "";
        String createTime;
    }

    private final ContentServer s;
    private final List<Comment> comments = new ArrayList<Comment>();
    /** "type:id" of a praised comment or item -> who praised it (phone or local id). */
    private final Map<String, Set<String>> praise = new HashMap<String, Set<String>>();
    private int nextId = 1;

    private CommentRoutes(ContentServer s) {
        this.s = s;
    }

    static void add(ContentServer s) {
        CommentRoutes c = new CommentRoutes(s);
        s.commentCount = (correlateId, type) -> c.of(correlateId, type, false).size();
        s.routes.put("/radio/comment_list", c::commentList);             // COMMENT_LIST
        s.routes.put("/radio/newcomment_list", c::newCommentList);       // getNewCommentListUrl
        s.routes.put("/radio/secondComment_list", c::secondCommentList); // getSecondCommentURL
        s.routes.put("/commentary/speak", c::speak);                     // SEND_OR_REPLY
        s.routes.put("/radio/commentsReply", c::speak);                  // sendOrReplySecondCommentURL
        s.routes.put("/commentary/praise", c::praise);                   // PRAISE_COMMENT
        s.routes.put("/commentary/vsPraise", c::checkPraise);            // CHECK_COMMENT_NUMBER
        s.routes.put("/radio/topic", c::topic);                          // TOPIC_COMMENT
        s.routes.put("/campaign/user/list", c::myEvents);                // MY_EVENT_LIST
    }

    // ------------------------------------------------------------------ comments

    /** Every comment of the item, replies included, newest first, as the comment screens list them. */
    private JsonObject commentList(ContentServer.Request req) {
        List<Comment> all = of(req.param("correlateId"), req.param("type"), false);
        JsonArray con = new JsonArray();
        for (Comment c : page(all, req.param("fId"))) {
            con.add(row(c, req.param("mobileId")));
        }
        return ok(String.valueOf(all.size()), con);
    }

    /** The first-level comments of the item, newest first, each with its first two replies in "details". */
    private JsonObject newCommentList(ContentServer.Request req) {
        String correlateId = req.param("correlateId");
        String type = req.param("type");
        JsonArray con = new JsonArray();
        for (Comment c : page(of(correlateId, type, true), req.param("fId"))) {
            JsonObject o = row(c, req.param("mobileId"));
            JsonArray details = new JsonArray();
            List<Comment> replies = replies(c.id);
            for (Comment r : replies.subList(0, Math.min(2, replies.size()))) {
                details.add(replyRow(r));
            }
            o.add("details", details);
            con.add(o);
        }
        return ok(String.valueOf(of(correlateId, type, false).size()), con);
    }

    /** The replies of one first-level comment ("id"), oldest first. */
    private JsonObject secondCommentList(ContentServer.Request req) {
        if (find(req.param("id")) == null) {
            return refuse("评论不存在");
        }
        JsonArray con = new JsonArray();
        for (Comment r : replies(req.param("id"))) {
            JsonObject o = replyRow(r);
            o.addProperty("id", r.id);
            o.addProperty("replyCommentId", r.replyCommentId);
            con.add(o);
        }
        return ok(String.valueOf(con.size()), con);
    }

    /** A reply as the "details" of a comment give it. */
    private static JsonObject replyRow(Comment r) {
        JsonObject o = new JsonObject();
        o.addProperty("replyUserId", r.replyUserId);
        o.addProperty("replyUserName", r.replyUserName);
        o.addProperty("discussantId", r.discussantId);
        o.addProperty("discussantName", r.discussantName);
        o.addProperty("content", r.content);
        o.addProperty("createTime", r.createTime);
        return o;
    }

    /** Posts a comment, or a reply when replyCommentId names a comment. */
    private JsonObject speak(ContentServer.Request req) {
        String content = req.param("content").trim();
        if (content.isEmpty()) {
            return refuse("评论不能为空");
        }
        if (content.length() > 500) {
            return refuse("评论不能超过500字");
        }
        String discussantId = req.param("discussantId");
        if (discussantId.isEmpty()) {
            return refuse("评论人不能为空");
        }
        Comment c = new Comment();
        String replyTo = req.param("replyCommentId");
        if (!replyTo.isEmpty()) {
            Comment parent = find(replyTo);
            if (parent == null) {
                return refuse("评论不存在");
            }
            // a reply hangs under the first-level comment of the one it answers
            c.replyCommentId = parent.replyCommentId.isEmpty() ? parent.id : parent.replyCommentId;
            c.replyUserId = req.param("replyUserId");
            c.replyUserName = req.params.containsKey("replyUserName")
                    ? req.param("replyUserName") : nameOf(c.replyUserId, "");
        }
        c.id = String.valueOf(nextId++);
        c.correlateId = req.param("correlateId");
        c.type = req.param("type");
        c.supplierId = req.param("supplierId");
        c.content = content;
        c.discussantId = discussantId;
        c.discussantName = nameOf(discussantId, req.param("discussantName"));
        ContentServer.User user = s.users.get(discussantId);
        c.discussantIcon = user == null ? "" : s.address(user.icon);
        c.createTime = ContentServer.now();
        comments.add(c);
        return ok(c.replyCommentId.isEmpty() ? "评论成功" : "回复成功", new JsonArray());
    }

    /** Praises a comment (type "0") or an item (type "1") for "code", or takes the praise back. */
    private JsonObject praise(ContentServer.Request req) {
        String id = req.param("commentReplyId");
        String who = req.param("code");
        if (id.isEmpty() || who.isEmpty()) {
            return praiseReply("0", "参数错误", "0", "0");
        }
        if ("0".equals(req.param("type")) && find(id) == null) {
            return praiseReply("0", "评论不存在", "0", "0");
        }
        Set<String> by = praisedBy(req.param("type"), id);
        boolean on = !by.remove(who);
        if (on) {
            by.add(who);
        }
        return praiseReply("1", on ? "点赞成功" : "取消点赞成功", on ? "1" : "0", String.valueOf(by.size()));
    }

    /** Whether "code" praised the item and how many did (the play page's heart and count). */
    private JsonObject checkPraise(ContentServer.Request req) {
        Set<String> by = praisedBy(req.param("type"), req.param("commentReplyId"));
        return praiseReply("1", String.valueOf(of(req.param("commentReplyId"), "", false).size()),
                by.contains(req.param("code")) ? "1" : "0", String.valueOf(by.size()));
    }

    private static JsonObject praiseReply(String rt, String des, String tag, String sum) {
        JsonObject o = new JsonObject();
        o.addProperty("rt", rt);
        o.addProperty("des", des);
        o.addProperty("tag", tag);
        o.addProperty("sum", sum);
        return o;
    }

    private Set<String> praisedBy(String type, String id) {
        String key = type + ":" + id;
        Set<String> by = praise.get(key);
        if (by == null) {
            by = new LinkedHashSet<String>();
            praise.put(key, by);
        }
        return by;
    }

    /** A comment as the lists give it; isPraise for the asking user. */
    private JsonObject row(Comment c, String mobileId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("correlateId", c.correlateId);
        o.addProperty("content", c.content);
        o.addProperty("type", c.type);
        o.addProperty("supplierId", c.supplierId);
        o.addProperty("praiseCount", String.valueOf(praisedBy("0", c.id).size()));
        o.addProperty("status", "1");
        o.addProperty("discussantId", c.discussantId);
        o.addProperty("discussantName", c.discussantName);
        o.addProperty("discussantIcon", c.discussantIcon);
        o.addProperty("createTime", c.createTime);
        o.addProperty("isPraise", praisedBy("0", c.id).contains(mobileId) ? "1" : "0");
        o.addProperty("replyUserId", c.replyUserId);
        o.addProperty("replyUserName", c.replyUserName);
        o.addProperty("replyCommentId", c.replyCommentId);
        o.addProperty("isPresenter", "0");
        o.addProperty("contentType", "3");
        o.addProperty("detailsCount", String.valueOf(replies(c.id).size()));
        return o;
    }

    /** The item's comments, newest first; firstLevel leaves the replies out. Empty type: any. */
    private List<Comment> of(String correlateId, String type, boolean firstLevel) {
        List<Comment> list = new ArrayList<Comment>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.correlateId.equals(correlateId) && (type.isEmpty() || c.type.equals(type))
                    && (!firstLevel || c.replyCommentId.isEmpty())) {
                list.add(c);
            }
        }
        return list;
    }

    private List<Comment> replies(String id) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (c.replyCommentId.equals(id)) {
                list.add(c);
            }
        }
        return list;
    }

    /** The page after the comment fId ("" or "0": the first page). */
    private static List<Comment> page(List<Comment> list, String fId) {
        int from = 0;
        if (!fId.isEmpty() && !"0".equals(fId)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(fId)) {
                    from = i + 1;
                }
            }
        }
        return list.subList(Math.min(from, list.size()), Math.min(from + PER_PAGE, list.size()));
    }

    private Comment find(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A registered phone's nick name, else the name the request gave. */
    private String nameOf(String id, String given) {
        ContentServer.User user = s.users.get(id);
        return user != null && !user.nickName.isEmpty() ? user.nickName : given;
    }

    // ------------------------------------------------------------------ topics

    /**
     * One topic (topicId, else the channel's newest), the other topics of its channel and its
     * comments, for topic/TopicUtil.
     */
    private JsonObject topic(ContentServer.Request req) {
        String topicId = req.param("topicId");
        String channelId = req.param("channelId");
        JsonArray topics = s.catalogue.getAsJsonArray("topics");
        JsonObject current = null;
        for (JsonElement e : topics) {
            JsonObject t = e.getAsJsonObject();
            boolean match = topicId.isEmpty() ? str(t, "channelId").equals(channelId)
                    : str(t, "id").equals(topicId);
            if (match && (current == null || topicId.isEmpty()
                    && str(t, "time").compareTo(str(current, "time")) > 0)) {
                current = t;
            }
        }
        if (current == null) {
            return refuse("话题不存在");
        }
        JsonArray relevant = new JsonArray();
        for (JsonElement e : topics) {
            JsonObject t = e.getAsJsonObject();
            if (t != current && str(t, "channelId").equals(str(current, "channelId"))) {
                relevant.add(topicObject(t));
            }
        }
        JsonArray commentCon = new JsonArray();
        for (Comment c : of(str(current, "id"), "0", false)) {
            commentCon.add(row(c, req.param("mobileId")));
        }
        JsonObject con = new JsonObject();
        con.add("currentTopic", topicObject(current));
        con.add("relevantCon", relevant);
        con.add("commentCon", commentCon);
        return ok("获取话题成功", con);
    }

    private JsonObject topicObject(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(t, "id"));
        o.addProperty("channelId", str(t, "channelId"));
        o.addProperty("title", str(t, "title"));
        o.addProperty("content", str(t, "content"));
        o.addProperty("cover", s.address(str(t, "cover")));
        o.addProperty("createTime", str(t, "time"));
        return o;
    }

    // ------------------------------------------------------------------ my events

    /**
     * The events a user (userId, the phone) signed up for, 20 a page (pageIndex from 0): type 1
     * those still being checked (status 0), type 2 the checked ones (1 passed, 2 refused, 3 the
     * event is over). Sign-ups are the catalogue events' "signUps".
     */
    private JsonObject myEvents(ContentServer.Request req) {
        String userId = req.param("userId");
        if (userId.isEmpty()) {
            return refuse("请先登录");
        }
        boolean checking = !"2".equals(req.param("type"));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonElement e : s.catalogue.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            if (!event.has("signUps")) {
                continue;
            }
            for (JsonElement su : event.getAsJsonArray("signUps")) {
                JsonObject signUp = su.getAsJsonObject();
                if (!str(signUp, "phone").equals(userId)) {
                    continue;
                }
                String status = "3".equals(HomeRoutes.status(event)) ? "3" : str(signUp, "status");
                if (checking == "0".equals(status)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(event, "id"));
                    item.addProperty("title", str(event, "title"));
                    item.addProperty("cover", s.address(str(event, "cover")));
                    item.addProperty("linkUrl", "/radio/coampaign_detail/" + str(event, "id"));
                    item.addProperty("applyDate", str(signUp, "applyDate"));
                    item.addProperty("status", status);
                    item.addProperty("rank", str(event, "rank"));
                    mine.add(item);
                }
            }
        }
        return ContentServer.paged("获取我的活动成功", mine, ContentServer.pageIndex(req.param("pageIndex")));
    }
}
