package com.solmelor.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend stand-in: what the server knows, in memory — users (by phone number) with
 * their PIN, profile, language, referral code, balances per currency, points and membership card,
 * and the sessions keyed by auth_key. Built with one demo user (see {@link #DEMO_NUMBER}).
 */
public class Store {

    public static final String DEMO_NUMBER = "+66812345678";
    public static final String DEMO_PIN = "123456";

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * One user of the wallet.
     */
    public static class User {
        public String number;
        public String pin;
        public String name = "";
        public String email = "";
        public String country = "";
        public String countryCode = "";
        public String dob = "";
        public String gender = "";
        public String address = "";
        public String image = "";
        public String language = "en";
        public String referralCode;
        public String referredBy;
        public String currencyCode = "THB";
        /** Balance and rebate per currency, in the order the user got them. */
        public final Map<String, double[]> balances = new LinkedHashMap<>();
        /** Transactions as the app's TransactionModel reads them (dated, text, currency, amount). */
        public final List<Map<String, Object>> transactions = new ArrayList<>();
        /** Favourite contacts (name, number, email) and the feedback messages the user sent. */
        public final List<Map<String, String>> favouriteContacts = new ArrayList<>();
        public final List<String> feedback = new ArrayList<>();
        public float points;
        public String cardId;
        public long cardJoined;
        public long cardExpiry;
        /** Store cards and the user's own cards (see {@link Catalogue}). */
        public final List<Catalogue.Card> cards = new ArrayList<>();
        /** Voucher code per deal id. */
        public final Map<String, String> vouchers = new LinkedHashMap<>();
        /** Ids of the merchants and deals the user likes. */
        public final Set<String> likes = new LinkedHashSet<>();
        /** The offers redeemed with points, newest first. */
        public final List<OffersApi.Offer> redeemed = new ArrayList<>();
    }

    public final Catalogue catalogue = new Catalogue();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new LinkedHashMap<>();

    public Store() {
        User demo = addUser(DEMO_NUMBER, DEMO_PIN, "Demo User");
        demo.email = "demo@mail.example";
        demo.country = "Thailand";
        demo.countryCode = "+66";
        demo.balances.put("THB", new double[]{250.0, 12.5});
        demo.balances.put("USD", new double[]{40.0, 2.0});
        demo.points = 1200;
        catalogue.seedWallet(demo);
    }

    /**
     * A new user with a referral code, a membership card valid for two years and an empty
     * balance in THB.
     */
    public synchronized User addUser(String number, String pin, String name) {
        User user = new User();
        user.number = number;
        user.pin = pin;
        user.name = name;
        user.referralCode = "R" + Integer.toString(users.size() + 1001, 36).toUpperCase() + number.substring(Math.max(0, number.length() - 3));
        user.cardId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        user.cardJoined = System.currentTimeMillis();
        user.cardExpiry = user.cardJoined + 730 * DAY;
        user.balances.put("THB", new double[]{0, 0});
        users.put(number, user);
        return user;
    }

    /**
     * The user with this phone number or e-mail address.
     */
    public synchronized User findUser(String numberOrEmail) {
        for (User user : users.values()) {
            if (user.number.equals(numberOrEmail) || (!user.email.isEmpty() && user.email.equalsIgnoreCase(numberOrEmail))) {
                return user;
            }
        }
        return null;
    }

    public synchronized User userByReferralCode(String code) {
        for (User user : users.values()) {
            if (user.referralCode.equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /**
     * A new session of the user; its auth_key.
     */
    public synchronized String openSession(User user) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, user);
        return key;
    }

    public synchronized User userForSession(String authKey) {
        return authKey == null ? null : sessions.get(authKey);
    }
}
