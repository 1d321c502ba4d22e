// Stand-in for the app's content server (HttpClentLinkNet.BaseAddr), which can't be had: a small
// working replacement on the JDK's HttpServer, bound to 127.0.0.1 on a free port, run in-process by
// tests and the start command. It serves only the paths the app calls, in the shapes the app's parse
// code reads ({"rt":"1","con":...,"des":"..."}, rt "0" with a des message on a refusal). The
// catalogue comes from a JSON data file (stubs/server/catalogue.json unless a test hands in its own);
// what users do is kept in memory. No user gets an xvipId from here; only a test's setXvipId may.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

public class ContentServer {

    /** The catalogue used when none is handed in, relative to the project directory. */
    public static final String DEFAULT_CATALOGUE = "stubs/server/catalogue.json";

    /** Answers one path: computes the reply from the request and the server's state. */
    interface Route {
        JsonObject handle(Request request);
    }

    /** One request: the path after the route's prefix, and the query and form fields. */
    static class Request {
        /** The part of the path after the route's prefix, without the leading '/' ("" when none). */
        final String rest;
        final Map<String, String> params;

        Request(String rest, Map<String, String> params) {
            this.rest = rest;
            this.params = params;
        }

        /** A field's value, "" when the request has none. */
        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A registered phone user. */
    static class User {
        String id;
        String phone;
        String password;
        String nickName = "";
        String icon = "";
        String name = "";
        String sex = "";
        String birthday = "";
        String address = "";
        String xvipId = "";

        /** The profile fields as a register or profile request gives them. */
        void setProfile(Request req) {
            nickName = req.param("nickName");
            icon = req.param("icon");
            name = req.param("name");
            sex = req.param("sex");
            birthday = req.param("birthday");
            address = req.param("address");
        }
    }

    /** Rows per page of the paged lists (the app takes a shorter page as the last one). */
    static final int PER_PAGE = 20;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject catalogue;
    /** path prefix -> the method that answers it; the longest matching prefix wins. */
    final Map<String, Route> routes = new LinkedHashMap<String, Route>();

    // what users do, in memory
    final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> unusedSmsCodes = new HashMap<String, String>();
    /** phone -> the businessType its last code was sent for; the code is checked for the same one */
    private final Map<String, String> smsBusiness = new HashMap<String, String>();
    private final Set<String> verifiedPhones = new HashSet<String>();
    final Set<String> loggedIn = new HashSet<String>();
    /**
     * deviceId -> the box's subscriptions as /subscribe/list shows them: id (the column id, which
     * the box plays with playDingyueSpecial), deviceId, providerCode, columnId, columnName, index,
     * playUrl, playTime, isLast, phone. AlbumRoutes adds and removes them, RadioRoutes lists them.
     */
    final Map<String, List<JsonObject>> subscriptions = new LinkedHashMap<String, List<JsonObject>>();
    /** phone -> favourite songs, albums and live stations, in the user's order (FavoriteRoutes). */
    final Map<String, List<JsonObject>> favoriteSongs = new LinkedHashMap<String, List<JsonObject>>();
    final Map<String, List<JsonObject>> favoriteAlbums = new LinkedHashMap<String, List<JsonObject>>();
    final Map<String, List<JsonObject>> favoriteStations = new LinkedHashMap<String, List<JsonObject>>();
    int nextFavoriteId = 5001;
    /** The actions the app reports (/phoneUser/record, AccountRoutes); HomeRoutes counts events' views. */
    final List<JsonObject> records = new ArrayList<JsonObject>();
    /** (correlateId, type) -> how many comments the item has, replies included (CommentRoutes). */
    BiFunction<String, String, Integer> commentCount;
    private int nextUserId = 10001;
    private final Random random = new Random();

    private HttpServer server;
    private String baseUrl;

    public ContentServer() throws IOException {
        this(defaultCatalogueFile());
    }

    public ContentServer(File catalogueFile) throws IOException {
        String json = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        this.catalogue = JsonParser.parseString(json).getAsJsonObject();
        addRoutes();
    }

    private static File defaultCatalogueFile() {
        String dir = System.getProperty("basedir", System.getProperty("user.dir"));
        return new File(dir, DEFAULT_CATALOGUE);
    }

    private void addRoutes() {
        // start page and account basics (HttpClentLinkNet constants in the comments)
        routes.put("/radio/init/loadPage", this::startPage);            // PS_BEAN
        routes.put("/wifimusicbox/demand/version", this::appVersion);   // UPDATE
        routes.put("/phoneUser/sendSMS", this::sendSms);                // CHECK_PHONE
        routes.put("/phoneUser/valiCode", this::checkSmsCode);          // CHECK_NUM
        routes.put("/phoneUser/register", this::register);              // REG_USER_INFO
        routes.put("/phoneUser/login", this::login);                    // MY_MSG_INFO
        routes.put("/phoneUser/resetPassword", this::resetPassword);    // RESET_PASSWORD
        // each area of the app adds the paths its screens call
        HomeRoutes.add(this);
        RadioRoutes.add(this);
        AlbumRoutes.add(this);
        CommentRoutes.add(this);
        AccountRoutes.add(this);
        FavoriteRoutes.add(this);
        BoxRoutes.add(this);
    }

    // ------------------------------------------------------------------ test-facing API

    /** Starts listening on 127.0.0.1 and a free port; returns the base URL "http://127.0.0.1:PORT/". */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::exchange);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.out.println("[ContentServer] listening at " + baseUrl);
        return baseUrl;
    }

    /** Not under the server's lock: stopping waits for a request in hand, which takes that lock. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The last SMS code sent to the phone, null when none was sent. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized boolean isRegistered(String phone) {
        return users.containsKey(phone);
    }

    /** Only a test may make a member: sets the xvipId the phone's user data carries from now on. */
    public synchronized void setXvipId(String phone, String xvipId) {
        User user = users.get(phone);
        if (user == null) {
            throw new IllegalArgumentException("not registered: " + phone);
        }
        user.xvipId = xvipId == null ? "" : xvipId;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            System.out.println("[ContentServer] " + ex.getRequestMethod() + " " + path);
            if (path.startsWith("/img/")) {
                sendPicture(ex, path);
                return;
            }
            String prefix = routeFor(path);
            if (prefix == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "no such path: " + path);
                return;
            }
            String rest = path.length() > prefix.length() ? path.substring(prefix.length() + 1) : "";
            JsonObject reply;
            synchronized (this) {
                reply = routes.get(prefix).handle(new Request(rest, params));
            }
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The longest route prefix that is the path or a parent of it, null when none. */
    private String routeFor(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if ((path.equals(prefix) || path.startsWith(prefix + "/"))
                    && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The catalogue's pictures: a plain placeholder, one solid square, its colour taken from the name. */
    private static void sendPicture(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        OutputStream out = ex.getResponseBody();
        png.writeTo(out);
        out.close();
    }

    // ------------------------------------------------------------------ reply helpers

    static JsonObject ok(String des, JsonElement con) {
        JsonObject o = new JsonObject();
        o.addProperty("rt", "1");
        o.add("con", con);
        o.addProperty("des", des);
        return o;
    }

    /** A refusal: rt "0", an empty con, the reason in des. */
    static JsonObject refuse(String des) {
        JsonObject o = new JsonObject();
        o.addProperty("rt", "0");
        o.addProperty("con", "");
        o.addProperty("des", des);
        return o;
    }

    /** An address of the catalogue: one starting with '/' is on this server. */
    String address(String value) {
        if (value != null && value.startsWith("/") && baseUrl != null) {
            return baseUrl.substring(0, baseUrl.length() - 1) + value;
        }
        return value;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A time as the catalogue and replies write it, "yyyy-MM-dd HH:mm:ss"; null when it is none. */
    static Date time(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A page number from 0; 0 when the request gives none. */
    static int pageIndex(String value) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page "page" (PER_PAGE rows) of all, with the paging fields the message and event lists read. */
    static JsonObject paged(String des, List<JsonObject> all, int page) {
        JsonArray con = new JsonArray();
        for (int i = page * PER_PAGE; i < all.size() && i < (page + 1) * PER_PAGE; i++) {
            con.add(all.get(i));
        }
        JsonObject reply = ok(des, con);
        reply.addProperty("count", String.valueOf(all.size()));
        reply.addProperty("totalPage", String.valueOf((all.size() + PER_PAGE - 1) / PER_PAGE));
        reply.addProperty("currentPage", String.valueOf(page));
        reply.addProperty("perPage", String.valueOf(PER_PAGE));
        return reply;
    }

    /** The first entry whose key has the value, null when none. */
    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The key's entries (a new empty list the first time). */
    static List<JsonObject> list(Map<String, List<JsonObject>> all, String key) {
        List<JsonObject> l = all.get(key);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            all.put(key, l);
        }
        return l;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** The user's data as the app's UserMode reads it, in a one-element array. */
    static JsonArray userCon(User user) {
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("phone", user.phone);
        u.addProperty("nickName", user.nickName);
        u.addProperty("icon", user.icon);
        u.addProperty("name", user.name);
        u.addProperty("sex", user.sex);
        u.addProperty("birthday", user.birthday);
        u.addProperty("address", user.address);
        u.addProperty("xvipId", user.xvipId);
        JsonArray con = new JsonArray();
        con.add(u);
        return con;
    }

    // ------------------------------------------------------------------ start page and version

    /** PS_BEAN (common/GetPsBean): the start page ad showing now, its fields at the top level. */
    private JsonObject startPage(Request req) {
        Date now = new Date();
        for (JsonElement e : catalogue.getAsJsonArray("startPages")) {
            JsonObject page = e.getAsJsonObject();
            Date begin = time(str(page, "beginTime"));
            Date end = time(str(page, "endTime"));
            if (begin != null && end != null && !now.before(begin) && !now.after(end)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("rt", "1");
                reply.addProperty("des", "获取启动页成功");
                reply.addProperty("pageId", str(page, "pageId"));
                reply.addProperty("urlName", str(page, "urlName"));
                reply.addProperty("urlInfo", address(str(page, "urlInfo")));
                reply.addProperty("PicAddress", address(str(page, "PicAddress")));
                reply.addProperty("beginTime", str(page, "beginTime"));
                reply.addProperty("endTime", str(page, "endTime"));
                reply.addProperty("popState", str(page, "popState"));
                return reply;
            }
        }
        return refuse("暂无启动页");
    }

    /** UPDATE (setting/AboutMeParseUtil, main/CatogeryDataParseUtil): the newest app version in "obj". */
    private JsonObject appVersion(Request req) {
        JsonObject version = catalogue.getAsJsonObject("appVersion").deepCopy();
        version.addProperty("downUrl", address(str(version, "downUrl")));
        JsonObject reply = new JsonObject();
        reply.addProperty("rt", "1");
        reply.addProperty("des", "获取版本成功");
        reply.add("obj", version);
        return reply;
    }

    // ------------------------------------------------------------------ accounts

    /** CHECK_PHONE: sends an SMS code; type 1 registers a new phone, type 2 finds a lost password. */
    private JsonObject sendSms(Request req) {
        String phone = req.param("phone");
        if (!isPhone(phone)) {
            return refuse("手机号码格式不正确");
        }
        String type = req.param("type");
        if ("1".equals(type) && users.containsKey(phone)) {
            return refuse("该手机号码已注册");
        }
        if ("2".equals(type) && !users.containsKey(phone)) {
            return refuse("该手机号码未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        unusedSmsCodes.put(phone, code);
        smsBusiness.put(phone, req.param("businessType"));
        System.out.println("[ContentServer] SMS to " + phone + ": 验证码 " + code);
        return ok("验证码已发送", new JsonArray());
    }

    /** CHECK_NUM: checks the phone's last code once; a right code lets the phone register or reset. */
    private JsonObject checkSmsCode(Request req) {
        String phone = req.param("phone");
        String code = unusedSmsCodes.get(phone);
        if (code == null || !code.equals(req.param("code"))
                || !req.param("businessType").equals(smsBusiness.get(phone))) {
            return refuse("验证码错误");
        }
        unusedSmsCodes.remove(phone);
        verifiedPhones.add(phone);
        return ok("验证成功", new JsonArray());
    }

    /** REG_USER_INFO: registers a phone whose code was checked, and logs it in. */
    private JsonObject register(Request req) {
        String phone = req.param("phone");
        if (users.containsKey(phone)) {
            return refuse("该手机号码已注册");
        }
        if (!verifiedPhones.contains(phone)) {
            return refuse("请先验证手机号码");
        }
        String password = req.param("password");
        if (password.length() < 6 || password.length() > 20) {
            return refuse("密码为6-20位字母、数字和字符");
        }
        verifiedPhones.remove(phone);
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.phone = phone;
        user.password = password;
        user.setProfile(req);
        users.put(phone, user);
        loggedIn.add(phone);
        return ok("注册成功", userCon(user));
    }

    /** MY_MSG_INFO: logs in with phone and password (StartActivity.autoLogin, mycloudbox/LoginActivity). */
    private JsonObject login(Request req) {
        User user = users.get(req.param("phone"));
        if (user == null) {
            return refuse("手机号码未注册");
        }
        if (!user.password.equals(req.param("password"))) {
            return refuse("用户名或密码错误");
        }
        loggedIn.add(user.phone);
        return ok("登录成功", userCon(user));
    }

    /**
     * RESET_PASSWORD: sets a new password for a phone whose code was just checked (findpassword/*)
     * or that is logged in (mycloudbox/ChangePasswordActivity).
     */
    private JsonObject resetPassword(Request req) {
        String phone = req.param("phone");
        User user = users.get(phone);
        if (user == null) {
            return refuse("手机号码未注册");
        }
        if (!verifiedPhones.contains(phone) && !loggedIn.contains(phone)) {
            return refuse("请先验证手机号码");
        }
        String password = req.param("password");
        if (password.length() < 6 || password.length() > 20) {
            return refuse("密码为6-20位字母、数字和字符");
        }
        verifiedPhones.remove(phone);
        user.password = password;
        loggedIn.add(phone);
        return ok("密码修改成功", userCon(user));
    }
}
