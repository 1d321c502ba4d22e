package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The content server's paths for the account: profile, WeChat binding, messages, feedback, records. */
class AccountRoutes {

    /** What the account paths keep, besides ContentServer's users. */
    static class State {
        final Map<String, String> weixinPhones = new HashMap<String, String>();
        /** phone -> messages to that user (replies to their comments), newest first */
        final Map<String, List<JsonObject>> messages = new HashMap<String, List<JsonObject>>();
        final List<JsonObject> feedback = new ArrayList<JsonObject>();
        File iconDir;
    }

    static void add(final ContentServer s) {
        final State st = new State();
        s.routes.put("/phoneUser/updateInfo", req -> updateInfo(s, req));           // MY_MSG_INFO_COMMIT
        s.routes.put("/phoneUser/icon", req -> icon(s, st, req));                   // UPLOAD_IMG
        s.routes.put("/phoneUser/getConByPhone", req -> {                            // USER_INFOMATION
            ContentServer.User user = s.users.get(req.param("phone"));
            return user == null ? ContentServer.refuse("手机号码未注册") : ContentServer.ok("获取成功", ContentServer.userCon(user));
        });
        s.routes.put("/phoneUser/vsWechat", req -> {                                 // WECHAT_YES_INFO
            ContentServer.User user = s.users.get(st.weixinPhones.get(req.param("weixinId")));
            if (user == null) {
                return ContentServer.refuse("该微信号未绑定手机号");
            }
            s.loggedIn.add(user.phone);
            return ContentServer.ok("登录成功", ContentServer.userCon(user));
        });
        s.routes.put("/phoneUser/reWechat", req -> reWechat(s, st, req));           // WECHAT_NO_INFO
        s.routes.put("/phoneUser/record", req -> {                                   // PHONE_USER_ACTION
            s.records.add(s.gson.toJsonTree(req.params).getAsJsonObject());
            return ContentServer.ok("记录成功", new JsonArray());
        });
        s.routes.put("/wifimusicbox/proposal/add", req -> {                          // FEEDBACK
            if (req.param("content").trim().isEmpty()) {
                return ContentServer.refuse("反馈内容不能为空");
            }
            JsonObject f = s.gson.toJsonTree(req.params).getAsJsonObject();
            f.addProperty("createTime", ContentServer.now());
            st.feedback.add(f);
            System.out.println("[ContentServer] feedback: " + req.param("content"));
            return ContentServer.ok("提交成功", new JsonArray());
        });
        s.routes.put("/message/list", req -> messageList(s, st, req));              // MY_MESSAGE
        // a reply to someone's comment (CommentRoutes) becomes a message to them
        hookReplies(s, st, "/commentary/speak");
        hookReplies(s, st, "/radio/commentsReply");
    }

    /**
     * Wraps the comment path: when it takes a reply to another user's comment, the answered user
     * gets a message (the comments themselves are read back through the comment list path).
     */
    private static void hookReplies(final ContentServer s, final State st, String path) {
        final ContentServer.Route speak = s.routes.get(path);
        final ContentServer.Route list = s.routes.get("/radio/comment_list");
        if (speak == null || list == null) {
            return;
        }
        s.routes.put(path, req -> {
            String correlateId = req.param("correlateId");
            JsonObject answered = req.param("replyCommentId").isEmpty() ? null
                    : findComment(list, correlateId, req.param("replyCommentId"), null);
            JsonObject reply = speak.handle(req);
            if (answered == null || !"1".equals(ContentServer.str(reply, "rt"))) {
                return reply;
            }
            String toPhone = req.param("replyUserId").isEmpty()
                    ? ContentServer.str(answered, "discussantId") : req.param("replyUserId");
            ContentServer.User replier = s.users.get(req.param("discussantId"));
            JsonObject made = findComment(list, correlateId, null, req.param("discussantId"));
            if (replier != null && made != null && s.users.containsKey(toPhone) && !toPhone.equals(replier.phone)) {
                addReplyMessage(st, toPhone, replier, ContentServer.str(made, "id"), ContentServer.str(made, "content"),
                        ContentServer.str(answered, "content"), req);
            }
            return reply;
        });
    }

    /** The item's comment with the id, or (id null) the newest one by the discussant, paging the list. */
    private static JsonObject findComment(ContentServer.Route list, String correlateId, String id, String discussantId) {
        String fId = "";
        while (true) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("correlateId", correlateId);
            params.put("fId", fId);
            JsonObject page = list.handle(new ContentServer.Request("", params));
            if (!page.has("con") || !page.get("con").isJsonArray() || page.getAsJsonArray("con").size() == 0) {
                return null;
            }
            for (JsonElement e : page.getAsJsonArray("con")) {
                JsonObject c = e.getAsJsonObject();
                if (id != null ? id.equals(ContentServer.str(c, "id"))
                        : discussantId.equals(ContentServer.str(c, "discussantId"))) {
                    return c;
                }
                fId = ContentServer.str(c, "id");
            }
        }
    }

    /** MY_MSG_INFO_COMMIT (register/UserRegisterStep2Activity): a logged-in phone's profile. */
    private static JsonObject updateInfo(ContentServer s, ContentServer.Request req) {
        ContentServer.User user = s.users.get(req.param("phone"));
        if (user == null) {
            return ContentServer.refuse("手机号码未注册");
        }
        if (!s.loggedIn.contains(user.phone)) {
            return ContentServer.refuse("请先登录");
        }
        if (req.param("nickName").trim().isEmpty()) {
            return ContentServer.refuse("昵称不能为空");
        }
        user.setProfile(req);
        return ContentServer.ok("修改成功", ContentServer.userCon(user));
    }

    /**
     * UPLOAD_IMG: a Base64 JPEG head picture; con is the picture's address. The picture is kept as a
     * file of this process (the app runs in the same one), so its address is a file: URL.
     */
    private static JsonObject icon(ContentServer s, State st, ContentServer.Request req) {
        ContentServer.User user = s.users.get(req.param("phone"));
        if (user == null || !s.loggedIn.contains(user.phone)) {
            return ContentServer.refuse("请先登录");
        }
        byte[] jpeg;
        try {
            jpeg = Base64.getDecoder().decode(req.param("icon"));
        } catch (IllegalArgumentException e) {
            return ContentServer.refuse("头像格式不正确");
        }
        if (jpeg.length == 0) {
            return ContentServer.refuse("头像格式不正确");
        }
        try {
            if (st.iconDir == null) {
                st.iconDir = Files.createTempDirectory("stubserver-icons").toFile();
                st.iconDir.deleteOnExit();
            }
            File f = new File(st.iconDir, user.id + "_" + System.currentTimeMillis() + ".jpg");
            Files.write(f.toPath(), jpeg);
            f.deleteOnExit();
            JsonObject reply = ContentServer.ok("上传成功", null);
            reply.addProperty("con", f.toURI().toString());
            return reply;
        } catch (IOException e) {
            return ContentServer.refuse("头像保存失败");
        }
    }

    /**
     * WECHAT_NO_INFO (mycloudbox/RecodeUserInfoActivity): binds a WeChat id to a phone, registering
     * the phone (without a password) when it is new, and logs it in.
     */
    private static JsonObject reWechat(ContentServer s, State st, ContentServer.Request req) {
        String weixinId = req.param("weixinId");
        String phone = req.param("phone");
        if (weixinId.isEmpty()) {
            return ContentServer.refuse("微信授权失败");
        }
        if (!phone.matches("1\\d{10}")) {
            return ContentServer.refuse("手机号码格式不正确");
        }
        ContentServer.User user = s.users.get(phone);
        if (user == null) {
            user = new ContentServer.User();
            user.id = nextId(s);
            user.phone = phone;
            user.password = "";
            s.users.put(phone, user);
        }
        user.nickName = req.param("nickName");
        user.icon = req.param("icon");
        user.sex = req.param("sex");
        user.birthday = req.param("birthday");
        user.address = req.param("address");
        st.weixinPhones.put(weixinId, phone);
        s.loggedIn.add(phone);
        return ContentServer.ok("绑定成功", ContentServer.userCon(user));
    }

    /** Users made here are numbered from 20001 on, apart from those that register with a password. */
    private static String nextId(ContentServer s) {
        int max = 20000;
        for (ContentServer.User u : s.users.values()) {
            max = Math.max(max, Integer.parseInt(u.id));
        }
        return String.valueOf(max + 1);
    }

    /**
     * MY_MESSAGE (mynews/MyNewsActivity): type 1 the user's messages (replies to their comments),
     * otherwise the catalogue's system messages; page pageIndex (from 0) of ContentServer.PER_PAGE.
     */
    private static JsonObject messageList(ContentServer s, State st, ContentServer.Request req) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        if ("1".equals(req.param("type"))) {
            // a guest or unknown user has no messages
            List<JsonObject> mine = st.messages.get(req.param("userId"));
            if (mine != null) {
                all.addAll(mine);
            }
        } else {
            for (JsonElement e : s.catalogue.getAsJsonArray("systemMessages")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("type", "0");
                m.addProperty("isPresenter", "0");
                all.add(m);
            }
        }
        return ContentServer.paged("获取成功", all, ContentServer.pageIndex(req.param("pageIndex")));
    }

    /** Puts a message to the phone: someone (the replier) replied to its comment. */
    static void addReplyMessage(State st, String toPhone, ContentServer.User replier,
            String replyId, String content, String replyContent, ContentServer.Request req) {
        JsonObject m = new JsonObject();
        m.addProperty("type", "1");
        m.addProperty("icon", replier.icon);
        m.addProperty("content", content);
        m.addProperty("createTime", ContentServer.now());
        m.addProperty("isPresenter", "0");
        m.addProperty("replyContent", replyContent);
        m.addProperty("replyId", replyId);
        m.addProperty("replyUserId", replier.phone);
        m.addProperty("replyUserName", replier.nickName);
        m.addProperty("correlateId", req.param("correlateId"));
        m.addProperty("correlateType", req.param("type"));
        m.addProperty("songName", req.param("songName"));
        m.addProperty("supplierId", req.param("supplierId"));
        ContentServer.list(st.messages, toPhone).add(0, m);
    }
}
