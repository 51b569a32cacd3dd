/*
 * Stand-in for the app's backend: the REST server under /learun/adms/ (and its passage lines at
 * /api/get_route.php) that http.ApiService calls through RetrofitUtil. A small HTTP server (the
 * JDK's com.sun.net.httpserver) on the loopback address only, with the in-memory BackendStore
 * loaded from stubs/server/seed.json.
 *
 * Start:  java -cp <classes>:<gson.jar> com.project.vpr.stub.server.BackendServer [port [seed.json]]
 *         (port also from -Dvpr.server.port, seed from -Dvpr.server.seed; defaults 8089 and
 *         stubs/server/seed.json under the working directory). In a test: new BackendServer(0).start(),
 *         getBaseUrl(), stop().
 */
package com.project.vpr.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement backend. Every reply is HTTP 200 with the envelope {code, info, data}: 200 OK,
 * 400 failed (info says why), 410 token missing or stale. GET calls carry token, loginMark and
 * data as query parameters; POST calls a ParamsBean JSON body {token, loginMark, data}.
 */
public final class BackendServer {

    public static final String PORT_PROPERTY = "vpr.server.port";
    public static final String SEED_PROPERTY = "vpr.server.seed";
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final String API = "/learun/adms/";
    /** The passage lines, the one call outside API (ApiService.getMapLine, relative to the base URL). */
    public static final String LINES = "/api/get_route.php";

    /** A 1x1 PNG, the body of every image under /res/ (banners, annexes). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** One endpoint's work, given the signed-in user and the request's data. */
    private interface Endpoint {
        BackendStore.Reply call(String userId, JsonElement data, HttpExchange exchange);
    }

    private final int requestedPort;
    private final Path seed;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private BackendStore store;
    private HttpServer server;
    private ExecutorService executor;

    /** Port and seed from the system properties, or their defaults. */
    public BackendServer() {
        this(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    /** The given port (0 picks a free one), seed from the system property or the default. */
    public BackendServer(int port) {
        this(port, Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
    }

    public BackendServer(int port, Path seed) {
        this.requestedPort = port;
        this.seed = seed;
        route();
    }

    /** Loads the seed afresh and starts listening on the loopback address. */
    public synchronized BackendServer start() throws IOException {
        if (server != null) {
            return this;
        }
        store = BackendStore.load(seed);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The port listened on (the chosen one when started with 0). */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** "http://<loopback>:<port>/", the app's base URL setting for this server. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/";
    }

    /** The live store, for a test that needs to look at or change the data (e.g. expire a token). */
    public synchronized BackendStore getStore() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        Path seed = Paths.get(args.length > 1 ? args[1] : System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
        final BackendServer server = new BackendServer(port, seed).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("backend stand-in listening on " + server.getBaseUrl() + " (seed " + seed + ")");
    }

    // ------------------------------------------------------------------ routes

    private void get(String path, Endpoint e) {
        endpoints.put("GET " + path, e);
    }

    private void post(String path, Endpoint e) {
        endpoints.put("POST " + path, e);
    }

    private void route() {
        // user/login needs no token; the server handles it before the token check.
        get("user/info", (u, d, x) -> store.userInfo(u, token(x)));
        get("car/info", (u, d, x) -> store.carInfo(u, d));
        get("car/list", (u, d, x) -> store.carList(u, d));
        get("car/fleet", (u, d, x) -> store.carFleet(u, d));
        get("driver/state", (u, d, x) -> store.driverState(u, d));
        get("driver/workstatistics", (u, d, x) -> store.workStatistics(u, d));
        post("driver/signin", (u, d, x) -> store.signIn(u, d));
        post("driver/signout", (u, d, x) -> store.signOut(u, d));
        post("driver/worklog", (u, d, x) -> store.worklog(u, d));
        get("dataitem/syscfg", (u, d, x) -> store.sysConfig(u, d));
        Endpoint banners = (u, d, x) -> store.banners(selfUrl(x));
        get("dtimg/list", banners);
        get("dtimglist/list", banners);
        get("annexes/list", (u, d, x) -> store.annexes(u, d));
        get("task/points", (u, d, x) -> store.taskPoints(u, d));
        get("task", (u, d, x) -> store.task(u, d));
        post("task/list", (u, d, x) -> store.taskList(u, d));
        get("project", (u, d, x) -> store.project(u, d));
        post("project/list", (u, d, x) -> store.projectList(u, d));
        final String[][] kinds = {{"message/txtlist", "1"}, {"message/securitylist", "2"}, {"message/formlist", "3"}};
        for (final String[] kind : kinds) {
            post(kind[0], (u, d, x) -> store.messageList(u, Integer.parseInt(kind[1]), d));
        }
        get("message", (u, d, x) -> store.message(u, d));
        post("message/read", (u, d, x) -> store.messageRead(u, d));
        for (final String kind : BackendStore.STATION_KINDS) {
            post("cwt/" + kind + "/list", (u, d, x) -> store.stationList(kind, d));
            get("cwt/" + kind, (u, d, x) -> store.station(kind, d));
        }
        post("repair/list", (u, d, x) -> store.repairList(u, d));
        get("repair", (u, d, x) -> store.repair(u, d));
        post("repair/new", (u, d, x) -> store.repairNew(u, d));
        post("repair/append", (u, d, x) -> store.repairAppend(u, d));
        get(LINES.substring(1), (u, d, x) -> store.mapLines(u, d));
        post("camera/report", (u, d, x) -> store.accidentReport(u, d));
        post("car/yaw", (u, d, x) -> store.carYaw(u, d));
    }

    // ------------------------------------------------------------------ request handling

    /** The token a request came with: set by serve() before the endpoint runs. */
    private static String token(HttpExchange exchange) {
        return (String) exchange.getAttribute("token");
    }

    /** This server's own address as the client reached it, for image links. */
    private String selfUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? getBaseUrl() : "http://" + host + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/res/") && "GET".equals(method)) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, PNG);
                return;
            }
            if (!path.startsWith(API) && !LINES.equals(path)) {
                sendJson(exchange, 404, new BackendStore.Reply(404, "接口不存在", null));
                return;
            }
            String name = path.startsWith(API) ? path.substring(API.length()).trim() : LINES.substring(1);
            String token;
            JsonElement data;
            if ("GET".equals(method)) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                token = query.get("token");
                data = query.containsKey("data") ? new JsonPrimitive(query.get("data")) : null;
            } else if ("POST".equals(method)) {
                JsonObject body;
                try {
                    JsonElement parsed = JsonParser.parseString(readBody(exchange.getRequestBody()));
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                } catch (JsonParseException e) {
                    sendJson(exchange, 200, BackendStore.fail("请求格式错误"));
                    return;
                }
                token = body.has("token") && !body.get("token").isJsonNull() ? body.get("token").getAsString() : null;
                data = body.get("data");
            } else {
                sendJson(exchange, 405, new BackendStore.Reply(405, "不支持的请求方式", null));
                return;
            }
            BackendStore.Reply reply;
            if ("POST".equals(method) && "user/login".equals(name)) {
                reply = store.login(data);
            } else {
                Endpoint endpoint = endpoints.get(method + " " + name);
                if (endpoint == null) {
                    sendJson(exchange, 404, new BackendStore.Reply(404, "接口不存在", null));
                    return;
                }
                String userId = store.userOf(token);
                if (userId == null) {
                    reply = BackendStore.staleToken();
                } else {
                    exchange.setAttribute("token", token);
                    reply = endpoint.call(userId, data, exchange);
                }
            }
            sendJson(exchange, 200, reply);
        } catch (RuntimeException e) {
            sendJson(exchange, 200, new BackendStore.Reply(BackendStore.ERROR, "服务器错误：" + e, null));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange exchange, int status, BackendStore.Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, status, gson.toJson(reply.toJson()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
