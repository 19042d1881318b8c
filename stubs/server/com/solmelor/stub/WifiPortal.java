package com.solmelor.stub;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the free Wi-Fi hotspot's captive portal and its video-ad server (the app's hosts
 * ads.wifi-portal.example, check/wifi.partner.example and check/wifi.hotspot-ads.example, reached
 * here by path through the app's API setting), registered on the same {@link BackendStub}.
 * The portal page ("/") opens a hotspot session and navigates to its login page with the session's
 * hs_server and Qv; the ad request (get_api.php, get_ads_api.php) checks the bearer JWT (HS256,
 * signed with {@link #key}, its msisdn and mac_address those of the request) and answers an HTML
 * page carrying the ad JSON (video URL, confirm-view URL); the confirm-view URL, with the same JWT
 * and a session's hs_server/Qv, records the watched ad for that session and answers the
 * grant-internet URL; that URL grants internet only to a session whose view was confirmed.
 * The video itself is not served: the ad service is not rebuilt.
 */
public class WifiPortal {

    private static final Gson GSON = new Gson();

    /** One hotspot session (Qv): its login server and the msisdn whose ad view was confirmed. */
    public static class Session {
        public final String hsServer;
        public volatile String confirmedMsisdn;
        public volatile boolean granted;

        Session(String hsServer) {
            this.hsServer = hsServer;
        }
    }

    /** Key the portal checks the JWTs with (the app signs with its setting R.string.free_wifi_jwt_key). */
    public volatile String key = "free-wifi-portal-key";

    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** msisdn of each ad view handed out, by view id. */
    private final Map<String, String> views = new ConcurrentHashMap<>();
    /** msisdn of each confirmed ad view, in order. */
    public final List<String> confirmedViews = new CopyOnWriteArrayList<>();

    public static WifiPortal register(BackendStub stub) {
        final WifiPortal portal = new WifiPortal();
        BackendStub.Handler handler = new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return portal.serve(request);
            }
        };
        for (String path : new String[]{"/", "/login", "/get_api.php", "/get_ads_api.php", "/confirm_view.php", "/grant_internet.php"}) {
            stub.route(path, handler);
        }
        return portal;
    }

    private Object serve(StubRequest request) throws StubException {
        String base = "http://" + request.header("Host");
        switch (request.path()) {
            case "/": {
                String qv = UUID.randomUUID().toString().replace("-", "");
                sessions.put(qv, new Session(request.header("Host")));
                String login = base + "/login?hs_server=" + request.header("Host") + "&amp;Qv=" + qv;
                return html("<meta http-equiv=\"refresh\" content=\"0; url=" + login + "\">", "<a href=\"" + login + "\">Free Wi-Fi login</a>");
            }
            case "/login":
                session(request.param("Qv"));
                return html("", "<p>Welcome to Free Wi-Fi. Watch a short ad to get internet access.</p>");
            case "/get_api.php":
            case "/get_ads_api.php": {
                DecodedJWT jwt = verify(request);
                if (!request.param("msisdn").equals(jwt.getClaim("msisdn").asString())
                        || !request.param("mac_address").equals(jwt.getClaim("mac_address").asString())) {
                    throw new StubException(401, "The token does not match the subscriber");
                }
                String view = UUID.randomUUID().toString().replace("-", "");
                views.put(view, request.param("msisdn"));
                Map<String, String> ad = new LinkedHashMap<>();
                ad.put("video", base + "/ads/" + view + ".mp4");
                ad.put("confirmed_view_url", base + "/confirm_view.php?view=" + view);
                // Gson escapes <, >, & and = in strings, so the JSON stands in the page as it is.
                return html("", "<p>Your ad</p><p>" + GSON.toJson(ad) + "</p>");
            }
            case "/confirm_view.php": {
                DecodedJWT jwt = verify(request);
                String msisdn = views.get(request.param("view"));
                if (msisdn == null || !msisdn.equals(jwt.getClaim("msisdn").asString())) {
                    throw new StubException(400, "Unknown ad view");
                }
                String qv = request.param("Qv").isEmpty() ? request.param("f_Qv") : request.param("Qv");
                String hsServer = request.param("hs_server").isEmpty() ? request.param("f_hs_server") : request.param("hs_server");
                Session session = session(qv);
                if (!session.hsServer.equals(hsServer)) {
                    throw new StubException(400, "Unknown hotspot server");
                }
                views.remove(request.param("view"));
                session.confirmedMsisdn = msisdn;
                confirmedViews.add(msisdn);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("grant_internet_url", base + "/grant_internet.php?Qv=" + qv);
                answer.put("status", true);
                answer.put("message", "Ad view confirmed");
                return new BackendStub.Raw(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
            default: {
                if (request.header("Authorization") != null) {
                    verify(request);
                }
                Session session = session(request.param("Qv"));
                session.granted = session.confirmedMsisdn != null;
                return html("", "<p>{\"accepted\":" + session.granted + "}</p>");
            }
        }
    }

    private Session session(String qv) throws StubException {
        Session session = sessions.get(qv);
        if (session == null) {
            throw new StubException(400, "Unknown hotspot session");
        }
        return session;
    }

    private DecodedJWT verify(StubRequest request) throws StubException {
        String authorization = request.header("Authorization");
        try {
            return JWT.require(Algorithm.HMAC256(key)).build()
                    .verify(authorization == null ? "" : authorization.replaceFirst("^Bearer ", ""));
        } catch (JWTVerificationException e) {
            throw new StubException(401, "Invalid token");
        }
    }

    private static BackendStub.Raw html(String head, String body) {
        String page = "<html><head>" + head + "</head><body>" + body + "</body></html>";
        return new BackendStub.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
