/*
 * The replacement server's in-memory state: named tables of JSON rows, seeded at start from
 * quickcook/seed/*.json on the class path (each file an object of table name -> array of rows; keys
 * starting with _ are comments),
 * and the images it serves under /img/.
 */
package quickcook.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Db {
    static final String[] SEEDS = {"quickcook/seed/master.json", "quickcook/seed/content.json"};

    /** The server's own address, e.g. http://127.0.0.1:18080/ ; image URLs start with base + "img/". */
    public final String base;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    private long nextId = 1000;

    public Db(String base) {
        this.base = base;
        for (String seed : SEEDS) {
            byte[] bytes = resource(seed);
            if (bytes == null) {
                continue;
            }
            JSONObject all = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
            for (String name : all.keySet()) {
                if (name.startsWith("_")) {
                    continue;
                }
                JSONArray rows = all.getJSONArray(name);
                for (int i = 0; i < rows.size(); i++) {
                    table(name).add(rows.getJSONObject(i));
                }
            }
        }
    }

    /** The rows of a table, created empty on first use. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose field equals the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        for (JSONObject row : table(table)) {
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** The logged-in user of a request (table users, by table tokens), null for no token or "-1"; 1001 for a token it does not know. */
    public JSONObject currentUser(QuickCookServer.Req req) throws QuickCookServer.ApiError {
        String token = req.get("token");
        if (token == null || token.isEmpty() || "-1".equals(token)) {
            return null;
        }
        JSONObject session = find("tokens", "token", token);
        JSONObject user = session == null ? null : find("users", "userId", session.getString("userId"));
        if (user == null) {
            throw new QuickCookServer.ApiError(1001, "token已过期，请重新登录！");
        }
        return user;
    }

    /** As currentUser, but 1006 when nobody is logged in. */
    public JSONObject requireUser(QuickCookServer.Req req) throws QuickCookServer.ApiError {
        JSONObject user = currentUser(req);
        if (user == null) {
            throw new QuickCookServer.ApiError(1006, "请先登录");
        }
        return user;
    }

    /** An image field as the app needs it: absolute URLs stay, a stored name becomes base + "img/" + name, empty stays "". */
    public String url(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.startsWith("http") ? name : base + "img/" + name;
    }

    /** The current time as the app's dates: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The rows of a table that pass the test. */
    public List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    static boolean eq(JSONObject row, String field, String value) {
        return value != null && value.equals(row.getString(field));
    }

    /** A list as ListVo reads it: list, hasNextPage, total. */
    public static JSONObject listVo(List<?> list, boolean hasNextPage, int total) {
        JSONObject vo = new JSONObject(true);
        vo.put("list", new JSONArray(new ArrayList<Object>(list)));
        vo.put("hasNextPage", hasNextPage);
        vo.put("total", total);
        return vo;
    }

    /** Page pageNo (1-based, 10 rows a page) of a list as ListVo. */
    public static JSONObject page(List<?> rows, QuickCookServer.Req req) {
        int from = Math.min(rows.size(), (Math.max(1, parseInt(req.get("pageNo"), 1)) - 1) * 10);
        int to = Math.min(rows.size(), from + 10);
        return listVo(rows.subList(from, to), to < rows.size(), rows.size());
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    static byte[] resource(String name) {
        try (InputStream in = Db.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : QuickCookServer.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
