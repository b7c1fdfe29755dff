/*
 * Stand-in for the app's backend server, which can't be had here: an HTTP server on 127.0.0.1
 * built on the JDK's HTTP server, answering for the app's host 127.0.0.1:18765
 * (assets/config/app_config.json). It listens on a free port and makes itself this JVM's HTTP proxy,
 * so test runs side by side don't share one server; requests for other hosts of this machine (loopback)
 * it passes on, those for any other host it refuses (403) without their leaving the machine. It keeps
 * its state in memory, answers the endpoints the app calls with the backend's JSON envelope
 * ({"errorCode":0,"resultBodyObject":…}) and records every request it got. Each area of the app adds
 * its endpoints in a class of its own (…Endpoints.install), listed in AREAS.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class BackendStandIn {
    /** The app's backend host, as its config names it. */
    public static final String HOST = "127.0.0.1:18765";
    /** Each area's endpoints. */
    private static final List<Consumer<BackendStandIn>> AREAS = List.of(
            ConfigEndpoints::install,
            AccountEndpoints::install,
            AccountDataEndpoints::install,
            VersionEndpoints::install,
            DevicesEndpoints::install,
            PlatformEndpoints::install,
            PlaceSearchEndpoints::install,
            TripEndpoints::install,
            UserEndpoints::install,
            DashcamEndpoints::install,
            HomeEndpoints::install,
            DashcamLiveEndpoints::install,
            DeviceSwitchEndpoints::install);

    private static BackendStandIn instance;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** What areas keep between requests, by name. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    /** One request: its path, query parameters and body (parsed as JSON when it is JSON). */
    public static final class Call {
        public final String path;
        public final Map<String, String> query;
        public final String body;
        /** The body's bytes as they came (e.g. an uploaded file). */
        public final byte[] bytes;

        Call(String path, Map<String, String> query, byte[] bytes) {
            this.path = path;
            this.query = query;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.bytes = bytes;
        }

        public JSONObject json() {
            return body == null || body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        }
    }

    /** Answers one path: the returned object is sent as JSON, a String as it is, a byte[] as a file. */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        reset();
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized BackendStandIn start() {
        if (instance == null) {
            try {
                instance = new BackendStandIn();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen on 127.0.0.1", e);
            }
        }
        return instance;
    }

    /** Forgets all state and recorded requests, and puts back every area's own endpoints. */
    public synchronized void reset() {
        state.clear();
        calls.clear();
        endpoints.clear();
        for (Consumer<BackendStandIn> area : AREAS) {
            area.accept(this);
        }
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /**
     * The user a request acts for: its userId when its accessToken is one issued to that user
     * (AccountEndpoints' "tokens"), else null, which the backend answers as token-invalid (500001).
     */
    public Long signedIn(JSONObject body) {
        Object userId = ((Map<?, ?>) state.getOrDefault("tokens", Map.of())).get(String.valueOf(body.getString("accessToken")));
        return userId != null && userId.equals(body.getLong("userId")) ? body.getLong("userId") : null;
    }

    /** The backend's success envelope around body. */
    public static JSONObject ok(Object body) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("errorCode", 0);
        envelope.put("errorMessage", "");
        envelope.put("resultBodyObject", body);
        return envelope;
    }

    /** The backend's error envelope. */
    public static JSONObject error(int code, String message) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("errorCode", code);
        envelope.put("errorMessage", message);
        return envelope;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String authority = exchange.getRequestURI().getRawAuthority();
        if (authority != null && !HOST.equals(authority)) {
            forward(exchange);
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        Call call = new Call(path, query, exchange.getRequestBody().readAllBytes());
        calls.add(call);
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        String answer;
        byte[] file = null;
        if (endpoint == null) {
            status = 404;
            answer = error(404, "no such endpoint: " + path).toJSONString();
        } else {
            try {
                Object result = endpoint.answer(call);
                file = result instanceof byte[] ? (byte[]) result : null;
                answer = result instanceof String ? (String) result : JSON.toJSONString(result);
            } catch (Exception e) {
                status = 500;
                answer = error(500, String.valueOf(e)).toJSONString();
            }
        }
        byte[] bytes = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (!answer.startsWith("{") && !answer.startsWith("[")) {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request for another host of this machine (e.g. a device stand-in) goes there directly, and its answer back. */
    private static void forward(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (!"localhost".equals(host) && !String.valueOf(host).matches("127(\\.\\d+){3}|\\[::1]")) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                exchange.getRequestURI().toURL().openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod(exchange.getRequestMethod());
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Content-Length")) {
                values.forEach(value -> connection.addRequestProperty(name, value));
            }
        });
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int status;
        byte[] answer;
        try {
            status = connection.getResponseCode();
            java.io.InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            answer = in == null ? new byte[0] : in.readAllBytes();
        } catch (IOException unreachable) {
            status = 502;
            answer = new byte[0];
        }
        connection.getHeaderFields().forEach((name, values) -> {
            if (name != null && !name.equalsIgnoreCase("Transfer-Encoding") && !name.equalsIgnoreCase("Content-Length")) {
                exchange.getResponseHeaders().put(name, values);
            }
        });
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
