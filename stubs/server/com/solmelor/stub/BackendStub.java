package com.solmelor.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the wallet app's backend (every API host the app names): an HTTP server on
 * 127.0.0.1 with an ephemeral port, over an in-memory {@link Store}. Requests are routed by path
 * only; each area registers its endpoints from its own class (e.g. {@code AccountApi.register(stub)}).
 * A route ending in "/*" takes every path below it. Answers are JSON (Gson); an unknown path is a
 * 404 and a missing or unknown auth_key on an authenticated endpoint a 401, both as
 * {"status":false,"message":...}.
 */
public class BackendStub {

    /**
     * One endpoint: computes the answer from the request and the store. It returns an object sent
     * as JSON with status 200, or a {@link Raw} answer.
     */
    public interface Handler {
        Object handle(StubRequest request) throws StubException;
    }

    /**
     * An answer sent as given (images, HTML).
     */
    public static class Raw {
        final int code;
        final String contentType;
        final byte[] body;

        public Raw(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();

    private final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendStub() {
        AccountApi.register(this);
        PaymentApi.register(this);
        DetailsApi.register(this);
        ProfileApi.register(this);
        WifiPortal.register(this);
        OffersApi.register(this);
    }

    public Store store() {
        return store;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public BackendStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Address for the app's API setting, e.g. "http://127.0.0.1:41234".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        String prefix = path;
        while (handler == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            handler = routes.get(prefix + "/*");
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        int code = 200;
        try {
            StubRequest request = new StubRequest(exchange, store);
            Handler handler = find(request.path());
            if (handler == null) {
                throw new StubException(404, "Not found: " + request.path());
            }
            answer = handler.handle(request);
        } catch (StubException e) {
            code = e.code;
            answer = result(false, e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            answer = result(false, "Server error: " + e);
        }
        if (answer instanceof Raw) {
            Raw raw = (Raw) answer;
            send(exchange, raw.code, raw.contentType, raw.body);
        } else {
            send(exchange, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * {"status":..,"message":..}, to which an endpoint adds its fields.
     */
    public static Map<String, Object> result(boolean status, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("message", message);
        return map;
    }
}
