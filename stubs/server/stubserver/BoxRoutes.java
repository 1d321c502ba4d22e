package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The content server's paths for cloud box set-up and settings. */
class BoxRoutes {

    static void add(ContentServer s) {
        // box passwords (device id -> password) and each box's personal radio list
        final Map<String, String> passwords = new HashMap<String, String>();
        final Map<String, List<JsonObject>> bespoke = new HashMap<String, List<JsonObject>>();
        final int[] nextId = {5001};

        // does the box have a password: rt 1 yes, 0 no
        s.routes.put("/activation/message", req -> passwords.containsKey(req.param("deviceId"))
                ? reply("1", "已设置密码") : reply("0", "未设置密码"));
        // check a password: rt 1 right, 3 the box has none, 0 wrong
        s.routes.put("/activation/verification", req -> {
            String pwd = passwords.get(req.param("deviceId"));
            if (pwd == null) {
                return reply("3", "未设置密码");
            }
            return pwd.equals(req.param("pass")) ? reply("1", "密码正确") : reply("0", "密码错误");
        });
        s.routes.put("/activation/command", req -> {
            if (req.param("deviceId").isEmpty() || req.param("pass").isEmpty()) {
                return reply("0", "参数错误");
            }
            passwords.put(req.param("deviceId"), req.param("pass"));
            return reply("1", "设置成功");
        });
        s.routes.put("/activation/empty", req -> passwords.remove(req.param("deviceId")) != null
                ? reply("1", "密码已取消") : reply("0", "未设置密码"));

        // newest firmware for the box's model and hardware: path empty when it already runs it
        s.routes.put("/wifimusicbox/box/version", req -> {
            JsonObject o = reply("1", "已是最新版本");
            o.addProperty("path", "");
            o.addProperty("softNo", req.param("softNo"));
            for (JsonElement e : s.catalogue.getAsJsonArray("firmware")) {
                JsonObject f = e.getAsJsonObject();
                if (ContentServer.str(f, "boxModel").equals(req.param("boxModel"))
                        && ContentServer.str(f, "hardNo").equals(req.param("hardNo"))
                        && ContentServer.str(f, "softNo").compareTo(req.param("softNo")) > 0) {
                    o.addProperty("des", "有新版本");
                    o.addProperty("path", s.address(ContentServer.str(f, "path")));
                    o.addProperty("softNo", ContentServer.str(f, "softNo"));
                }
            }
            return o;
        });

        // albums a personal radio can be made of
        s.routes.put("/bespoke/recommend/list", req -> {
            JsonArray con = new JsonArray();
            for (JsonElement e : s.catalogue.getAsJsonArray("albums")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id", ContentServer.str(a, "id"));
                item.addProperty("itemName", ContentServer.str(a, "name"));
                item.addProperty("itemLogo", s.address(ContentServer.str(a, "logoUrl")));
                item.addProperty("type", "2");
                item.addProperty("columnId", ContentServer.str(a, "categoryId"));
                item.addProperty("specialId", ContentServer.str(a, "id"));
                item.addProperty("supplierId", ContentServer.str(a, "providerCode"));
                con.add(item);
            }
            return ContentServer.ok("", con);
        });
        s.routes.put("/bespoke/list", req -> {
            JsonArray con = new JsonArray();
            List<JsonObject> list = bespoke.get(req.rest);
            if (list != null) {
                for (JsonObject item : list) {
                    con.add(item);
                }
            }
            return ContentServer.ok("", con);
        });
        s.routes.put("/bespoke/save", req -> {
            if (req.param("deviceId").isEmpty() || req.param("itemId").isEmpty() || req.param("time").isEmpty()) {
                return ContentServer.refuse("参数错误");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(nextId[0]++));
            for (String key : new String[] {"itemName", "itemLogo", "type", "columnId", "specialId",
                    "supplierId", "time"}) {
                item.addProperty(key, req.param(key));
            }
            ContentServer.list(bespoke, req.param("deviceId")).add(item);
            return ContentServer.ok("创建成功", item);
        });
        s.routes.put("/bespoke/delete", req -> {
            List<String> ids = Arrays.asList(req.rest.split(","));
            int removed = 0;
            for (List<JsonObject> list : bespoke.values()) {
                for (Iterator<JsonObject> it = list.iterator(); it.hasNext();) {
                    if (ids.contains(ContentServer.str(it.next(), "id"))) {
                        it.remove();
                        removed++;
                    }
                }
            }
            return removed > 0 ? ContentServer.ok("删除成功", new JsonArray()) : ContentServer.refuse("没有这些电台");
        });
    }

    private static JsonObject reply(String rt, String des) {
        JsonObject o = new JsonObject();
        o.addProperty("rt", rt);
        o.addProperty("des", des);
        return o;
    }
}
