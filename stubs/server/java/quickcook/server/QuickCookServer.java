/*
 * Stand-in for the app's own server (QuickCookServer), which cannot be had here.
 * A small working replacement: one JDK HttpServer on 127.0.0.1 serves the three API roots
 * (ROOT, ROOT_MASTER, ROOT_PICS, all under /QuickCookServer/), the H5 pages under DOMAIN and
 * the images it holds. State lives in memory (Db), seeded from the JSON files under
 * quickcook/seed/ on the class path.
 */
package quickcook.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class QuickCookServer {
    public static final String PREFIX = "/QuickCookServer/";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** An API call: the form fields as the app sent them, and the uploaded files by part name. */
    public interface Endpoint {
        Object handle(Req req) throws ApiError;
    }

    /** A refused call: errcode and a non-empty errmsg go back to the app. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String get(String key) {
            return params.get(key);
        }
    }

    private static QuickCookServer running;

    public final Db db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    public final String base;

    public QuickCookServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        db = new Db(base);
        MasterApi.register(this);
        ReadApi.register(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts the server once per JVM on the port of the setting quickcook.port (18080 by default). */
    public static synchronized QuickCookServer ensureStarted() throws IOException {
        if (running == null) {
            running = new QuickCookServer(Integer.getInteger("quickcook.port", 18080));
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        QuickCookServer server = ensureStarted();
        System.out.println("QuickCookServer listening on " + server.base);
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(PREFIX)) {
                api(ex, path.substring(PREFIX.length()));
            } else {
                byte[] body = ReadApi.content(path, ex.getRequestURI().getRawQuery());
                if (body == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.startsWith("/img/") ? "image/png" : "text/html; charset=utf-8", body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Req req = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, body, req);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
        JSONObject reply = new JSONObject(true);
        Endpoint endpoint = endpoints.get(name);
        try {
            if (endpoint == null) {
                throw new ApiError(1004, "未知接口：" + name);
            }
            checkSignature(req);
            Object data;
            synchronized (db) {
                data = endpoint.handle(req);
            }
            if (data instanceof ReadApi.Raw) {
                send(ex, 200, "application/json; charset=utf-8", ((ReadApi.Raw) data).body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply.put("errcode", 1);
            reply.put("errmsg", "成功");
            reply.put("data", data);
        } catch (ApiError e) {
            reply.put("errcode", e.code);
            reply.put("errmsg", e.getMessage());
        }
        String json = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
        System.out.println("[server] " + name + " " + req.params + " -> " + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** MyRequestSign's rule: fields sorted by name, n=v joined by &, then &key=..., lowercase MD5 hex. */
    private void checkSignature(Req req) throws ApiError {
        String signature = req.params.get("signature");
        if (signature == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        java.util.TreeMap<String, String> sorted = new java.util.TreeMap<>(req.params);
        sorted.remove("signature");
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(SIGN_KEY);
        if (!Db.md5(sb.toString()).equals(signature)) {
            throw new ApiError(1003, "签名错误");
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
