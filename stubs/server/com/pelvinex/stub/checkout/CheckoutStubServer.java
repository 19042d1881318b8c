// Stand-in for the checkout SDK's server (the Profile's environment URL): HTTPS on 127.0.0.1
// with its own certificate (server.p12 beside this file; trust.p12 holds the certificate for
// the client side). It answers from its own store: merchants, the blocked SDK versions, users
// with their passwords, tokens, one-time codes, cards and addresses.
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

/**
 * Every request goes through handle, which records its method and path and lets WalletEndpoints
 * answer first. It then routes by path to account, merchant or fixed answers, and turns a
 * RuntimeException into a 500. The merchants, users and blockedSdkVersions collections are public
 * and read on each request, so a caller may change them between requests. accessTokens maps each
 * issued access token to its user's e-mail, and account uses it to find the signed-in user.
 */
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

    /** A wallet user: password, name, whether sign-in asks for a code, and the wallet's card. */
    public static final class User {
        public String password;
        public String firstName = "Alex";
        public String lastName = "Doe";
        public boolean challenge;
        public boolean hasCard = true;
        String refreshToken;
        /** The code last sent by e-mail (sign-in challenge or password reset). */
        public String sentCode;
    }

    public final Map<String, Merchant> merchants = new HashMap<>();
    public final Map<String, User> users = new HashMap<>();
    /** Paths of the requests received, in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, String> accessTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    /** SDK versions the server no longer serves. */
    public final List<String> blockedSdkVersions = new ArrayList<>();
    public final WalletEndpoints wallet = new WalletEndpoints();
    private final Gson gson = new Gson();
    private HttpsServer server;

    public CheckoutStubServer() {
        merchants.put("stub-api-key", new Merchant());
        blockedSdkVersions.add("5.0.0");
    }

    /** Makes this JVM's default trust (which the SDK's client uses) trust the stand-in. */
    private static void trustStandIn() {
        System.setProperty("javax.net.ssl.trustStore", new File(DIR + "trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * Starts a stand-in that this JVM trusts, with the default uncaught-exception handler that
     * Android always has (the SDK's crash handler wraps it).
     */
    public static CheckoutStubServer startTrusted() throws Exception {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                throw new IllegalStateException(error);
            });
        }
        trustStandIn();
        CheckoutStubServer server = new CheckoutStubServer();
        server.start();
        return server;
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
        // Port 0 lets the system pick a free port, which url reads back, so url works only after
        // start.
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
        requests.add(exchange.getRequestMethod() + " " + path);
        try {
            if (wallet.handle(exchange, path)) {
                return;
            }
            if (path.startsWith("/consumer-api/") || path.startsWith("/apps/vxo-mobile/")
                    || path.startsWith("/wallet-services-web/xo/")) {
                account(exchange, path);
            } else if (path.equals("/logging/logEvent") || path.startsWith("/marketing/")) {
                send(exchange, 200, new JsonObject());
            } else if (path.equals("/wallet-services-web/merchant")) {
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

    private void account(HttpExchange exchange, String path) throws IOException {
        String body = body(exchange);
        JsonObject json = body.startsWith("{") ? gson.fromJson(body, JsonObject.class) : new JsonObject();
        Map<String, String> form = body.startsWith("{") ? new HashMap<String, String>() : form(body);
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        // A Bearer Authorization header wins over an access_token header. signedIn is the e-mail
        // the token was issued for, or null for an unknown token.
        String token = bearer != null ? bearer.replace("Bearer ", "") : exchange.getRequestHeaders().getFirst("access_token");
        String signedIn = token == null ? null : accessTokens.get(token);
        switch (path) {
            case "/consumer-api/v1/lookupUserName": {
                JsonObject answer = new JsonObject();
                answer.addProperty("lookupStatus", users.containsKey(text(json, "userName")) ? "PRESENT" : "NOTPRESENT");
                send(exchange, 200, answer);
                return;
            }
            case "/apps/vxo-mobile/oauth2/token": {
                String email = form.get("username");
                User user = email == null ? null : users.get(email);
                // A refresh grant ignores username and password and finds the user whose latest
                // refresh token matches. tokens then replaces that token, so each refresh token
                // works once.
                if ("refresh_token".equals(form.get("grant_type"))) {
                    email = null;
                    for (Map.Entry<String, User> entry : users.entrySet()) {
                        if (form.get("refresh_token") != null && form.get("refresh_token").equals(entry.getValue().refreshToken)) {
                            email = entry.getKey();
                        }
                    }
                    user = email == null ? null : users.get(email);
                } else if (user != null && !user.password.equals(form.get("password"))) {
                    user = null;
                }
                if (user == null) {
                    send(exchange, 401, failure(401, "VMG-00215", "invalid credentials"));
                    return;
                }
                JsonObject answer = tokens(email, user);
                // A request without a password field, such as a refresh grant, always gets
                // LOGIN_SUCCESS, even for a user with challenge set.
                answer.addProperty("status", user.challenge && form.get("password") != null ? "CHALLENGE" : "LOGIN_SUCCESS");
                send(exchange, 200, answer);
                return;
            }
            case "/apps/vxo-mobile/oauth2/token/renewal":
                if (signedIn == null) {
                    send(exchange, 401, failure(401, "VMG-00299", "not signed in"));
                } else {
                    send(exchange, 200, tokens(signedIn, users.get(signedIn)));
                }
                return;
            case "/apps/vxo-mobile/oauth2/token/2fa/challenge":
                // The context key must be the signed-in user's e-mail. The new code is only stored
                // on the user, and the answer has no refresh token because tokens gets no user.
                if (signedIn == null || !signedIn.equals(form.get("2faContextKey"))) {
                    send(exchange, 401, failure(401, "VMG-00299", "not signed in"));
                    return;
                }
                users.get(signedIn).sentCode = code();
                send(exchange, 201, tokens(signedIn, null));
                return;
            case "/apps/vxo-mobile/oauth2/token/2fa": {
                User user = signedIn == null ? null : users.get(signedIn);
                if (user == null || user.sentCode == null || !user.sentCode.equals(text(json, "2faValue"))) {
                    send(exchange, 400, failure(400, "VMG-00214", "code does not match"));
                    return;
                }
                user.sentCode = null;
                JsonObject answer = tokens(signedIn, user);
                answer.addProperty("challengeStatus", "SUCCESS");
                send(exchange, 200, answer);
                return;
            }
            case "/consumer-api/v1/account/ARMGUID": {
                JsonObject vuser = json.getAsJsonObject("vuser");
                String email = text(vuser, "emailAddress");
                if (email == null || users.containsKey(email)) {
                    send(exchange, 409, failure(409, "VMG-00300", "user name taken"));
                    return;
                }
                User user = new User();
                user.password = text(vuser, "password");
                user.firstName = text(vuser, "firstName");
                user.lastName = text(vuser, "lastName");
                user.hasCard = false;
                users.put(email, user);
                send(exchange, 201, new JsonObject());
                return;
            }
            case "/consumer-api/v1/lostPassword":
            case "/consumer-api/v1/lostPassword/verify":
            case "/consumer-api/v1/resetPassword": {
                User user = users.get(text(json, "userName"));
                if (user == null) {
                    send(exchange, 404, failure(404, "VMG-00297", "no such user"));
                } else if (path.endsWith("lostPassword")) {
                    user.sentCode = code();
                    send(exchange, 200, new JsonObject());
                } else if (user.sentCode == null || !user.sentCode.equals(text(json, "code"))) {
                    send(exchange, 400, failure(400, "VMG-00214", "code does not match"));
                } else {
                    if (path.endsWith("resetPassword")) {
                        user.password = text(json, "password");
                        user.sentCode = null;
                    }
                    send(exchange, 200, new JsonObject());
                }
                return;
            }
            case "/wallet-services-web/xo/account/ARMGUID/intent":
                wallet.createIntent(exchange, json, signedIn == null || !users.get(signedIn).hasCard);
                return;
            default:
                if (path.startsWith("/consumer-api/v1/termsAndConditions/")) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("guid", "terms-2026");
                    JsonArray list = new JsonArray();
                    list.add(entry);
                    JsonObject answer = new JsonObject();
                    answer.add("tc", list);
                    send(exchange, 200, answer);
                } else {
                    send(exchange, 404, error(404, "NOT_FOUND", path));
                }
        }
    }

    /** A new access token for the user, with a refresh token when the user is given. */
    private JsonObject tokens(String email, User user) {
        // Tokens are random 64-bit values in hex. expires_in is only reported: nothing in this
        // server removes a token from accessTokens.
        String access = Long.toHexString(random.nextLong());
        accessTokens.put(access, email);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("expires_in", 600);
        if (user != null) {
            user.refreshToken = Long.toHexString(random.nextLong());
            answer.addProperty("refresh_token", user.refreshToken);
            answer.addProperty("deviceID", "device-" + Integer.toHexString(email.hashCode()));
        }
        return answer;
    }

    private String code() {
        // Six digits with leading zeros, so 42 gives 000042.
        return String.format("%06d", random.nextInt(1000000));
    }

    static String text(JsonObject json, String name) {
        return json != null && json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /** An error answer as the wallet services send it: the code is the first detail's location. */
    private static JsonObject failure(int status, String code, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("location", code);
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject errorResponse = new JsonObject();
        errorResponse.addProperty("status", status);
        errorResponse.addProperty("message", message);
        errorResponse.add("details", details);
        JsonObject body = new JsonObject();
        body.add("errorResponse", errorResponse);
        return body;
    }

    static JsonObject error(int status, String code, String message) {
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

    static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
