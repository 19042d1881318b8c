/*
 * Registers account handlers on the BackendStub that read and change users held in its Store.
 * Sign-up adds a user while holding the store's lock. Log-in and the PIN check compare the stored
 * PIN and answer with the user's JSON plus an auth key from a new session. A user can submit a
 * referral code only once and not their own, and an accepted code adds 100 points to its owner.
 * userJson turns a user into the map the app reads, with card dates split into day, month name and
 * year in the JVM's default time zone.
 */
package com.solmelor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: the account endpoints — sign up, log in, referral code, PIN
 * verification, the profile ("me") and the language setting.
 */
public class AccountApi {

    private static final int REFERRAL_POINTS = 100;

    public static void register(final BackendStub stub) {
        final Store store = stub.store();
        stub.route("/api/signup", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                String number = request.required("phoneNumber", "Please enter your mobile number");
                String pin = request.param("password");
                if (pin.length() < 6) {
                    throw new StubException(400, "The PIN must have at least 6 digits");
                }
                synchronized (store) {
                    if (store.findUser(number) != null) {
                        throw new StubException(400, "This mobile number is already registered");
                    }
                    Store.User user = store.addUser(number, pin, request.required("name", "Please enter your name"));
                    user.email = request.param("email");
                    user.countryCode = request.param("countryCode");
                    user.country = request.param("country");
                    user.dob = request.param("dob");
                    user.gender = request.param("gender");
                    user.language = request.param("language").toLowerCase(Locale.ROOT);
                }
                return BackendStub.result(true, "Your account has been created");
            }
        });
        stub.route("/api/login", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = store.findUser(request.param("phoneNumber"));
                if (user == null || !user.pin.equals(request.param("password"))) {
                    throw new StubException(400, "Invalid mobile number or PIN");
                }
                return session(store, user, "Welcome back, " + user.name);
            }
        });
        stub.route("/api/verifyPin", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = store.findUser(request.param("phoneNumber"));
                if (user == null || !user.pin.equals(request.param("pin"))) {
                    throw new StubException(400, "The PIN does not match");
                }
                return session(store, user, "Your account is verified");
            }
        });
        stub.route("/api/submitReferralCode", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = store.findUser(request.param("phoneNumber"));
                Store.User referrer = store.userByReferralCode(request.param("referralCode").trim());
                if (user == null) {
                    throw new StubException(400, "Unknown user");
                }
                if (referrer == null || referrer == user) {
                    throw new StubException(400, "Invalid referral code");
                }
                if (user.referredBy != null) {
                    throw new StubException(400, "A referral code was already submitted");
                }
                user.referredBy = referrer.referralCode;
                referrer.points += REFERRAL_POINTS;
                return BackendStub.result(true, "Referral code accepted");
            }
        });
        stub.route("/api/me", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return userJson(request.user(), "Profile");
            }
        });
        stub.route("/api/setLanguage", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                user.language = request.required("language", "Please choose a language");
                return BackendStub.result(true, "Language changed");
            }
        });
    }

    private static Map<String, Object> session(Store store, Store.User user, String message) {
        Map<String, Object> json = userJson(user, message);
        json.put("authKey", store.openSession(user));
        return json;
    }

    /**
     * The user as the app's UserPojo reads it: profile, membership card, currencies, balances
     * and points.
     */
    public static Map<String, Object> userJson(Store.User user, String message) {
        Map<String, Object> json = BackendStub.result(true, message);
        json.put("name", user.name);
        json.put("phoneNumber", user.number);
        json.put("email", user.email);
        json.put("address", user.address);
        json.put("dob", user.dob);
        json.put("gender", user.gender);
        json.put("image", user.image);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("_id", user.cardId);
        card.put("joinDate", date(user.cardJoined));
        card.put("expiryDate", date(user.cardExpiry));
        json.put("card", card);
        json.put("qrCode", "/api/cardQr/" + user.cardId);
        List<Map<String, Object>> balance = new ArrayList<>();
        for (Map.Entry<String, double[]> entry : user.balances.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("currency", entry.getKey());
            row.put("balance", entry.getValue()[0]);
            row.put("rebate", entry.getValue()[1]);
            balance.add(row);
        }
        json.put("currencies", new ArrayList<>(user.balances.keySet()));
        json.put("currencyCode", user.currencyCode);
        json.put("balance", balance);
        json.put("points", user.points);
        return json;
    }

    private static Map<String, Object> date(long time) {
        Date date = new Date(time);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("date", Integer.parseInt(new SimpleDateFormat("d", Locale.US).format(date)));
        json.put("month", new SimpleDateFormat("MMM", Locale.US).format(date));
        json.put("year", Integer.parseInt(new SimpleDateFormat("yyyy", Locale.US).format(date)));
        return json;
    }
}
