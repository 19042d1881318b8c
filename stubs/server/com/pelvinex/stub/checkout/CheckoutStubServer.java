// Stand-in for the checkout SDK's server (the Profile's environment URL): HTTPS on 127.0.0.1
// with its own certificate (server.p12 beside this file; trust.p12 holds the certificate for
// the client side). It answers from its own store: merchants, the blocked SDK versions, users.
package com.pelvinex.stub.checkout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CheckoutStubServer {
    private static final String DIR = "stubs/server/com/pelvinex/stub/checkout/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** A merchant of the store: its status (ACTIVE, INACTIVE, PENDING) and country. */
    public static final class Merchant {
        public String status = "ACTIVE";
        public String country = "US";
        public String displayName = "Stub Store";
        public boolean shippingRequired;
    }

    public final Map<String, Merchant> merchants = new HashMap<>();
    /** SDK versions the server no longer serves. */
    public final List<String> blockedSdkVersions = new ArrayList<>();
    private final Gson gson = new Gson();
    private HttpsServer server;

    public CheckoutStubServer() {
        merchants.put("stub-api-key", new Merchant());
        blockedSdkVersions.add("5.0.0");
    }

    /** Makes this JVM's default trust (which the SDK's client uses) trust the stand-in. */
    public static void trustStandIn() {
        System.setProperty("javax.net.ssl.trustStore", new File(DIR + "trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The environment URL a Profile gives the SDK. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        try {
            if (path.equals("/wallet-services-web/merchant")) {
                merchant(exchange, query.get("apiKey"));
            } else if (path.equals("/mobile-sdk-version/")) {
                JsonObject android = new JsonObject();
                android.add("versions", gson.toJsonTree(blockedSdkVersions));
                JsonObject body = new JsonObject();
                body.add("android", android);
                send(exchange, 200, body);
            } else {
                send(exchange, 404, error(404, "NOT_FOUND", path));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, "INTERNAL", String.valueOf(e)));
        }
    }

    private void merchant(HttpExchange exchange, String apiKey) throws IOException {
        Merchant merchant = merchants.get(apiKey);
        if (merchant == null) {
            send(exchange, 401, error(401, "INVALID_API_KEY", "unknown api key"));
            return;
        }
        JsonObject config = new JsonObject();
        config.addProperty("merchantCountry", merchant.country);
        config.addProperty("profileName", "default");
        config.addProperty("displayName", merchant.displayName);
        JsonObject shipping = new JsonObject();
        shipping.addProperty("addressRequired", merchant.shippingRequired);
        JsonObject countries = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(merchant.country);
        countries.add("countries", list);
        shipping.add("acceptedCountries", countries);
        config.add("shippingConfig", shipping);
        JsonObject billing = new JsonObject();
        billing.add("acceptedCountries", countries);
        config.add("billingConfig", billing);
        JsonObject body = new JsonObject();
        body.addProperty("merchantStatus", merchant.status);
        body.add("merchantConfig", config);
        send(exchange, 200, body);
    }

    private static JsonObject error(int status, String code, String message) {
        JsonObject responseStatus = new JsonObject();
        responseStatus.addProperty("status", status);
        responseStatus.addProperty("code", code);
        responseStatus.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("responseStatus", responseStatus);
        return body;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
