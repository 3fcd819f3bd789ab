package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's back end (the API, resource, H5 and borrowing hosts that
 * UrlManager and BorrowingManager name), which can't be had here. It answers the request shapes of
 * the fetchers in com.selmero.reader.fetcher with the NetInfo envelope {code, isSuccess, msg, data,
 * path, timestamp}, computing each reply from the request and the state it holds (seeded from
 * seed.json in this folder). Every request's method and path is logged to stdout.
 * <p>
 * Start: {@code java -cp <classes:fastjson> stubserver.StubServer} with -Dstubserver.port (default
 * 18080) and -Dstubserver.seed (default stubs/server/seed.json); the app is pointed at it with
 * -Dselmero.server=http://127.0.0.1:PORT.
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18080;

    /** A handler answers with the NetInfo data, or throws ApiError for a failed NetInfo. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A failed NetInfo: the code and message the app shows. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A raw reply (files, images, pages) instead of a NetInfo. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: method, path, headers, the merged query/form/JSON parameters and the body. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final JSONObject params = new JSONObject(true);
        public Object json;
        public String base;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        public String str(String key) {
            Object v = params.get(key);
            return v == null ? null : String.valueOf(v);
        }

        public long num(String key, long def) {
            String v = str(key);
            if (v == null || v.isEmpty() || "null".equals(v)) return def;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return (long) Double.parseDouble(v.trim());
            }
        }

        public boolean bool(String key) {
            return Boolean.parseBoolean(str(key));
        }

        public JSONArray array(String key) {
            Object v = params.get(key);
            if (v instanceof JSONArray) return (JSONArray) v;
            if (v instanceof String && ((String) v).startsWith("[")) return JSON.parseArray((String) v);
            return new JSONArray();
        }

        /** The "model" object of a PageParams body, or the parameters themselves. */
        public JSONObject model() {
            Object m = params.get("model");
            return m instanceof JSONObject ? (JSONObject) m : params;
        }
    }

    public final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(Store store) {
        this.store = store;
        new Accounts(store).register(routes);
        new Library(store).register(routes);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("[stubserver] " + ex.getRequestMethod() + " " + path);
        Req req = new Req(ex.getRequestMethod(), path);
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = host == null ? baseUrl() : "http://" + host;
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.isEmpty() ? "" : v.get(0)));
        JSONObject reply = new JSONObject(true);
        Raw raw = null;
        try {
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            Route route = routes.get(path);
            if (route == null) {
                route = routes.get(prefixOf(path));
            }
            if (route == null && !path.startsWith("/api/")) {
                raw = new Raw(404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (route == null) {
                throw new ApiError(404, "no such path: " + path);
            }
            Object data = raw != null ? raw : route.handle(req);
            if (data instanceof Raw) {
                raw = (Raw) data;
            } else {
                reply.put("code", 0);
                reply.put("isSuccess", true);
                reply.put("msg", "ok");
                reply.put("data", data);
            }
        } catch (ApiError e) {
            reply.put("code", e.code);
            reply.put("isSuccess", false);
            reply.put("msg", e.getMessage());
            reply.put("errorMsg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("code", 500);
            reply.put("isSuccess", false);
            reply.put("msg", "server error: " + e);
        }
        if (raw == null) {
            reply.put("path", path);
            reply.put("timestamp", System.currentTimeMillis());
            raw = new Raw(200, "application/json;charset=UTF-8",
                    JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    /** Routes ending in "/*" serve every path below them. */
    private String prefixOf(String path) {
        for (String key : routes.keySet()) {
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))) return key;
        }
        return null;
    }

    static void parseQuery(String raw, JSONObject into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        String body = out.toString(StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) return;
        String type = String.valueOf(req.header("Content-Type"));
        if (type.contains("json") || body.startsWith("{") || body.startsWith("[")) {
            req.json = JSON.parse(body);
            if (req.json instanceof JSONObject) req.params.putAll((JSONObject) req.json);
        } else if (type.contains("form-urlencoded")) {
            parseQuery(body, req.params);
        }
        // A body built from a map that still holds its JSON under "params" is read as that JSON.
        Object inner = req.params.get("params");
        if (inner instanceof String && (((String) inner).startsWith("{") || ((String) inner).startsWith("["))) {
            req.json = JSON.parse((String) inner);
            req.params.remove("params");
            if (req.json instanceof JSONObject) req.params.putAll((JSONObject) req.json);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("stubserver.port", DEFAULT_PORT);
        StubServer s = new StubServer(Store.load(System.getProperty("stubserver.seed")));
        int p = s.start(port);
        System.out.println("[stubserver] listening on http://127.0.0.1:" + p);
    }
}
