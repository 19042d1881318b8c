package com.solmelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmelor.onlinerwallet.WalletApplication;

/**
 * The user's session and settings, kept in the app's SharedPreferences.
 */
public class AppSharedPref {

    private static final String PREFS_NAME = "onliner_wallet";

    private static final String AUTH_KEY = "auth_key";
    private static final String IS_LOGIN = "is_login";
    private static final String LANGUAGE_ABBR = "language_abbr";
    private static final String API_BASE_URL = "api_base_url";

    private static AppSharedPref instance;

    private final SharedPreferences prefs;

    private AppSharedPref(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppSharedPref getInstance() {
        if (instance == null) {
            instance = new AppSharedPref(WalletApplication.getContext());
        }
        return instance;
    }

    private String getString(String key) {
        return prefs.getString(key, "");
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getAuthKey() {
        return getString(AUTH_KEY);
    }

    public void setAuthKey(String authKey) {
        putString(AUTH_KEY, authKey);
    }

    public boolean isLogin() {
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

    /**
     * Setting: scheme, host and port that replace those of every API URL (empty: URLs as written).
     */
    public String getApiBaseUrl() {
        return getString(API_BASE_URL);
    }

    public void setApiBaseUrl(String apiBaseUrl) {
        putString(API_BASE_URL, apiBaseUrl);
    }
}
