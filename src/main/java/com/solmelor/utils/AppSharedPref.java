/*
 * Lazily created singleton over one private SharedPreferences file. It is built from the
 * application context, so it can be fetched without passing a Context. Plain values have typed
 * getters and setters, while the profile and the lists are stored as Gson JSON strings and read
 * back with TypeTokens. setSession writes the whole session after the server returns a user and
 * raises the login flag last. Every write uses apply, which updates memory at once and disk in the
 * background.
 */
package com.solmelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmelor.models.BalanceModel;
import com.solmelor.models.CardModel;
import com.solmelor.models.DateModel;
import com.solmelor.models.UserPojo;
import com.solmelor.onlinerwallet.WalletApplication;

import java.util.ArrayList;

/**
 * The user's session and settings, kept in the app's SharedPreferences.
 */
public class AppSharedPref {

    /**
     * This is the file name of the preferences; changing it makes every stored value unreachable.
     */
    private static final String PREFS_NAME = "onliner_wallet";

    /**
     * These are the key names as stored on disk; renaming one loses the value saved under it.
     */
    private static final String AUTH_KEY = "auth_key";
    private static final String IS_LOGIN = "is_login";
    private static final String LANGUAGE_ABBR = "language_abbr";
    private static final String API_BASE_URL = "api_base_url";
    private static final String NUMBER = "number";
    private static final String PIN = "pin";
    private static final String EMAIL = "email";
    private static final String USER_NAME = "user_name";
    private static final String USER_ADDRESS = "user_address";
    private static final String USER_IMAGE = "user_image";
    private static final String GENDER = "gender";
    private static final String USER_MODEL = "user_model";
    private static final String CARD_ID = "card_id";
    private static final String CARD_JOINING = "card_joining";
    private static final String CARD_EXPIRY = "card_expiry";
    private static final String QR_CODE = "qr_code";
    private static final String CURRENCIES = "currencies";
    private static final String CURRENCY_CODE = "currency_code";
    private static final String USER_BALANCE = "user_balance";
    private static final String USER_POINTS = "user_points";
    private static final String SCAN_ACTIVE = "scan_active";
    private static final String CREDIT_CARDS = "credit_cards";
    private static final String CHECKOUT_ENVIRONMENT = "checkout_environment";
    private static final String CHECKOUT_API_KEY = "checkout_api_key";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppSharedPref instance;

    private final SharedPreferences prefs;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private AppSharedPref(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads asking at the same time cannot build two instances.
     * Precondition: WalletApplication.onCreate has run, since the context comes from there.
     */
    public static synchronized AppSharedPref getInstance() {
        if (instance == null) {
            instance = new AppSharedPref(WalletApplication.getContext());
        }
        return instance;
    }

    private String getString(String key) {
        // A missing key comes back as the empty string, and a null is also turned into empty, so
        // string getters never return null.
        String value = prefs.getString(key, "");
        return value != null ? value : "";
    }

    private void putString(String key, String value) {
        // apply returns before the value reaches disk and reports no failure.
        prefs.edit().putString(key, value).apply();
    }

    public String getAuthKey() {
        return getString(AUTH_KEY);
    }

    public void setAuthKey(String authKey) {
        putString(AUTH_KEY, authKey);
    }

    public boolean isLogin() {
        // This stays false until setSession or setIsLogin(true) runs.
        return prefs.getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        prefs.edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public String getLanguageAbbr() {
        return getString(LANGUAGE_ABBR);
    }

    public void setLanguageAbbr(String languageAbbr) {
        putString(LANGUAGE_ABBR, languageAbbr);
    }

    public String getNumber() {
        return getString(NUMBER);
    }

    public void setNumber(String number) {
        putString(NUMBER, number);
    }

    public String getPin() {
        return getString(PIN);
    }

    public void setPin(String pin) {
        putString(PIN, pin);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public void setEmail(String email) {
        putString(EMAIL, email);
    }

    public String getUserName() {
        return getString(USER_NAME);
    }

    public void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public String getUserAddress() {
        return getString(USER_ADDRESS);
    }

    public void setUserAddress(String userAddress) {
        putString(USER_ADDRESS, userAddress);
    }

    public String getUserImage() {
        return getString(USER_IMAGE);
    }

    public void setUserImage(String userImage) {
        putString(USER_IMAGE, userImage);
    }

    public void setGender(String gender) {
        putString(GENDER, gender);
    }

    /**
     * The profile the server sent at log-in (null before any).
     */
    public UserPojo getUserModel() {
        // With no stored JSON, Gson's fromJson of null returns null, so callers must check the
        // result.
        return new Gson().fromJson(prefs.getString(USER_MODEL, null), UserPojo.class);
    }

    public void setUserModel(UserPojo userModel) {
        // The whole object is serialised here, and getUserModel rebuilds it from this JSON.
        putString(USER_MODEL, new Gson().toJson(userModel));
    }

    public String getCardId() {
        return getString(CARD_ID);
    }

    public void setCardId(String cardId) {
        putString(CARD_ID, cardId);
    }

    public String getCardJoining() {
        return getString(CARD_JOINING);
    }

    public void setCardJoining(String cardJoining) {
        putString(CARD_JOINING, cardJoining);
    }

    public String getCardExpiry() {
        return getString(CARD_EXPIRY);
    }

    public void setCardExpiry(String cardExpiry) {
        putString(CARD_EXPIRY, cardExpiry);
    }

    /**
     * Full URL of the user's own QR code image.
     */
    public String getQrCode() {
        // This is empty when no session is stored or the server sent no QR path.
        return getString(QR_CODE);
    }

    public void setQrCode(String qrCode) {
        putString(QR_CODE, qrCode);
    }

    public ArrayList<String> getCurrencies() {
        // Missing JSON gives an empty list, never null. The TypeToken keeps the element type that
        // generics erase; the balances and saved cards below follow the same pattern.
        ArrayList<String> currencies = new Gson().fromJson(prefs.getString(CURRENCIES, null), new TypeToken<ArrayList<String>>() {
        }.getType());
        return currencies != null ? currencies : new ArrayList<String>();
    }

    public void setCurrencies(ArrayList<String> currencies) {
        putString(CURRENCIES, new Gson().toJson(currencies));
    }

    public String getCurrencyCode() {
        return getString(CURRENCY_CODE);
    }

    public void setCurrencyCode(String currencyCode) {
        putString(CURRENCY_CODE, currencyCode);
    }

    public ArrayList<BalanceModel> getUserBalance() {
        ArrayList<BalanceModel> balance = new Gson().fromJson(prefs.getString(USER_BALANCE, null), new TypeToken<ArrayList<BalanceModel>>() {
        }.getType());
        return balance != null ? balance : new ArrayList<BalanceModel>();
    }

    public void setUserBalance(ArrayList<BalanceModel> userBalance) {
        putString(USER_BALANCE, new Gson().toJson(userBalance));
    }

    public float getUserPoints() {
        // Returns 0 when the points were never set.
        return prefs.getFloat(USER_POINTS, 0);
    }

    public void setUserPoints(float userPoints) {
        prefs.edit().putFloat(USER_POINTS, userPoints).apply();
    }

    public void setScanActive(boolean scanActive) {
        prefs.edit().putBoolean(SCAN_ACTIVE, scanActive).apply();
    }

    /**
     * Stores the session the server opened at log-in or PIN check: auth key, login flag, number and
     * PIN, profile, membership card, QR code, currencies, balances and points.
     */
    public void setSession(UserPojo user, String pin) {
        // Precondition: user is not null. Each field is copied as the server sent it, and a null
        // string removes its key, which then reads back as empty.
        setAuthKey(user.getAuthKey());
        setNumber(user.getPhoneNumber());
        setPin(pin);
        setUserModel(user);
        setUserName(user.getName());
        setEmail(user.getEmail());
        setUserAddress(user.getAddress());
        setUserImage(user.getImage());
        CardModel card = user.getCard();
        // Without a card, the three card keys are set to empty, so no card values from an earlier
        // session remain.
        if (card != null) {
            setCardId(card.get_id());
            setCardJoining(dateText(card.getJoinDate()));
            setCardExpiry(dateText(card.getExpiryDate()));
        } else {
            setCardId("");
            setCardJoining("");
            setCardExpiry("");
        }
        // The server sends a path, which becomes a full URL on the wallet host; with no path the
        // stored value is empty.
        setQrCode(user.getQrCode() != null ? "https://apps.wallet-service.example" + user.getQrCode() : "");
        setCurrencies(user.getCurrencies());
        setCurrencyCode(user.getCurrencyCode());
        setUserBalance(user.getBalance());
        // Each setter applies on its own, so the session keys are written one at a time rather
        // than in a single edit.
        setUserPoints(user.getPoints());
        // The login flag is set last, so it is raised only after every other session key has been
        // written.
        setIsLogin(true);
    }

    private static String dateText(DateModel date) {
        // Joins the day, month and year with single spaces; a null date gives empty text.
        return date == null ? "" : date.getDate() + " " + date.getMonth() + " " + date.getYear();
    }

    /**
     * Setting: scheme, host and port that replace those of every API URL (empty: URLs as written).
     */
    public String getApiBaseUrl() {
        // Empty by default, which leaves API URLs as written.
        return getString(API_BASE_URL);
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        putString(API_BASE_URL, apiBaseUrl);
    }

    /**
     * The cards saved at the card gateway, as its answers of paid payments.
     */
    public ArrayList<My2c2pResponse> getCreditCards() {
        // Saved cards are kept as the gateway's response objects. With none saved, the result is
        // an empty list.
        ArrayList<My2c2pResponse> cards = new Gson().fromJson(prefs.getString(CREDIT_CARDS, null), new TypeToken<ArrayList<My2c2pResponse>>() {
        }.getType());
        return cards != null ? cards : new ArrayList<My2c2pResponse>();
    }

    public void setCreditCards(ArrayList<My2c2pResponse> creditCards) {
        putString(CREDIT_CARDS, new Gson().toJson(creditCards));
    }

    /**
     * Setting: the checkout's environment URL, which the payment screen gives the checkout SDK's
     * Profile.
     */
    public String getCheckoutEnvironment() {
        // Empty until set in the settings.
        return getString(CHECKOUT_ENVIRONMENT);
    }

    public void setCheckoutEnvironment(String checkoutEnvironment) {
        putString(CHECKOUT_ENVIRONMENT, checkoutEnvironment);
    }

    /**
     * Setting: the merchant's API key at the checkout.
     */
    public String getCheckoutApiKey() {
        // Empty until set in the settings.
        return getString(CHECKOUT_API_KEY);
    }

    public void setCheckoutApiKey(String checkoutApiKey) {
        putString(CHECKOUT_API_KEY, checkoutApiKey);
    }
}
