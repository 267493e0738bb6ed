package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xh.common.constants.CommonConstant;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xuehai.basket.BasketManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the classroom backend and the school's class box (its services under /box): a
 * small HTTP server on a free loopback port. Every reply is the envelope
 * {"code","msg","desc","data"} (code 200 = success). Endpoint groups live in their own files and
 * are installed in the constructor; they keep their data in {@link #store}.
 */
public class StandInServer {
    public static final String SERVICE_LIST_PATH = "/microservice/list";
    private static final String FILES = "/files/";
    /** The class box's services are this server under this path (boxUrl), so what goes to the box shows. */
    private static final String BOX = "/box";
    private static final Gson GSON = new Gson();

    /** Handles one request; the result becomes the envelope's data. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a handler for a business error: HTTP 200 with this code and msg. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }
    }

    public final Store store = new Store();
    public final ImRoutes im;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.createContext("/XHFileServer/file/upload/", this::upload);
        http.createContext("/FileServer/file/upload/", this::upload);
        http.createContext(FILES, this::file);
        route("GET", SERVICE_LIST_PATH, req -> serviceList());
        im = new ImRoutes(this);
        ClassroomRoutes.install(this);
        HomeRoutes.install(this);
        PersonalRoutes.install(this);
        CurriculumRoutes.install(this);
        PlayerRoutes.install(this);
        RecycleRoutes.install(this);
        QuickAnswerRoutes.install(this);
        QuestionRoutes.install(this);
        SurveyRoutes.install(this);
        DesktopRoutes.install(this);
        ReviewRoutes.install(this);
        BoxRoutes.install(this);
    }

    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Base URL, e.g. http://127.0.0.1:40123 */
    public String url() {
        InetSocketAddress a = http.getAddress();
        String host = a.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + a.getPort();
    }

    /** The class box's base URL. */
    public String boxUrl() {
        return url() + BOX;
    }

    /** The value for the system property xh.microserver.url. */
    public String serviceListUrl() {
        return url() + SERVICE_LIST_PATH;
    }

    /**
     * Adds a route. pattern segments in braces are path variables ({uid}); a trailing slash is
     * ignored on both sides.
     */
    public StandInServer route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    /** Every request served so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * The default server "", the service ids and the file-server hosts point at this server, the
     * class box's server types at boxUrl.
     */
    private Map<String, String> serviceList() {
        Map<String, String> list = new HashMap<>();
        for (String id : new String[]{"", CommonConstant.APP_SERVICE_ID, "CB114002", "fileserver.example", "files.example"}) {
            list.put(id, url());
        }
        list.put(BasketManager.BOX_BUSINESS_SERVER_TYPE, boxUrl());
        list.put(BasketManager.BOX_IM_SERVER_TYPE, boxUrl());
        return list;
    }

    /** The file server: the POSTed bytes (?fileName=) are kept; the reply's data.url serves them. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] bytes = readBytes(ex.getRequestBody());
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> data = new HashMap<>();
        data.put("url", putFile(query != null && query.startsWith("fileName=") ? decode(query.substring(9)) : "file", bytes));
        send(ex, 200, envelope(200, "success", data).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps a file in the file server (as an upload does) and returns the URL that serves it. */
    public String putFile(String name, byte[] bytes) {
        String path = FILES + store.nextId() + "/" + name;
        files.put(path, bytes);
        return url() + path;
    }

    /** The bytes the file server serves at the URL, null when it holds none. */
    public byte[] fileAt(String url) {
        return files.get(decode(url.substring(url().length())));
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] bytes = files.get(decode(ex.getRequestURI().getRawPath()));
        send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null && method.equals("POST")) {
            method = override.toUpperCase();
        }
        String path = ex.getRequestURI().getRawPath();
        Request req = new Request(method, decode(path), ex.getRequestURI().getRawQuery(), read(ex.getRequestBody()));
        requests.add(req);
        int status = 200;
        JsonObject reply;
        try {
            Route route = match(req, split(path.startsWith(BOX + "/") ? path.substring(BOX.length()) : path));
            if (route == null) {
                status = 404;
                reply = envelope(404, "no route: " + method + " " + path, null);
            } else {
                // one request at a time, as one store allows: handlers change shared rows
                synchronized (store) {
                    reply = envelope(200, "success", route.handler.handle(req));
                }
            }
        } catch (Fail f) {
            reply = envelope(f.code, f.getMessage(), null);
        } catch (Exception e) {
            status = 500;
            reply = envelope(500, String.valueOf(e), null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route match(Request req, String[] parts) {
        for (Route r : routes) {
            if (!r.method.equals(req.method) || r.segments.length != parts.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String seg = r.segments[i];
                if (seg.startsWith("{") && seg.endsWith("}")) {
                    vars.put(seg.substring(1, seg.length() - 1), decode(parts[i]));
                } else {
                    ok = seg.equals(parts[i]);
                }
            }
            if (ok) {
                req.vars.putAll(vars);
                return r;
            }
        }
        return null;
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("desc", "");
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        return o;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** One request: path variables, then parameters from the query and the JSON body. */
    public static class Request {
        public final String method;
        public final String path;
        /** The JSON body, JsonNull when there is none. */
        public final JsonElement body;
        final Map<String, String> vars = new HashMap<>();
        private final Map<String, String> params = new HashMap<>();

        Request(String method, String path, String rawQuery, String text) {
            this.method = method;
            this.path = path;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (!pair.isEmpty()) {
                        params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                    }
                }
            }
            JsonElement json;
            try {
                json = text.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = JsonNull.INSTANCE;
            }
            body = json;
            if (body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        params.put(e.getKey(), text(e.getValue()));
                    }
                }
            }
        }

        /** Path variable or parameter, null when absent. */
        public String param(String name) {
            return vars.containsKey(name) ? vars.get(name) : params.get(name);
        }

        public String param(String name, String def) {
            String v = param(name);
            return v == null ? def : v;
        }

        public long longParam(String name, long def) {
            String v = param(name);
            try {
                return v == null || v.isEmpty() ? def : Long.parseLong(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public <T> T bodyAs(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        /** Arrays of primitives as comma-separated text, like the client sends them in a query. */
        private static String text(JsonElement v) {
            if (v.isJsonPrimitive()) {
                return v.getAsString();
            }
            if (v.isJsonArray()) {
                StringBuilder sb = new StringBuilder();
                for (JsonElement item : v.getAsJsonArray()) {
                    sb.append(sb.length() > 0 ? "," : "").append(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
                return sb.toString();
            }
            return v.toString();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** Runs the server for the app: prints the service-list URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        System.out.println(XHMicroServer.URL_PROPERTY + "=" + server.serviceListUrl());
        Thread.currentThread().join();
    }
}
