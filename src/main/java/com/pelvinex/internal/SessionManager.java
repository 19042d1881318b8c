package com.pelvinex.internal;

import android.content.Context;
import android.content.Intent;

import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.VisaActivity;

/**
 * Session state of one checkout: the merchant profile and purchase, the request ids, the tokens
 * of the signed-in user and the time of the last user activity.
 */
public final class SessionManager extends SdkCore {
    /** Inactivity after which the session ends, as TokenRenewalService counts it. */
    private static final long SESSION_LIFETIME_MS = 480000L;
    private static final String USER_TOKEN = "vco_user_token";
    private static final String REFRESH_TOKEN = "vco_encrypted_refresh_token";
    private static SessionManager instance;
    private Profile profile;
    private PurchaseInfo purchaseInfo;
    private String correlationId;
    private String thmid;
    private String checkoutId;
    private String accessToken;
    private long tokenExpiry;
    private long lastActivity;
    private boolean bypassAuthentication;
    private CountryInfo country;
    private String region;
    private boolean analyticsEnabled;
    private String viewMode = "";
    private String username;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public String getThmid() {
        return thmid;
    }

    public void setThmid(String thmid) {
        this.thmid = thmid;
    }

    /** The v-token of the checkout, as the server last sent it. */
    public String getCheckoutId() {
        return checkoutId;
    }

    public void setCheckoutId(String checkoutId) {
        this.checkoutId = checkoutId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Stores the token and when it expires; expiresIn is in seconds. */
    public void setAccessToken(String accessToken, long expiresIn) {
        this.accessToken = accessToken;
        this.tokenExpiry = System.currentTimeMillis() + expiresIn * 1000L;
        updateLastActivity();
    }

    public long getTokenExpiry() {
        return tokenExpiry;
    }

    public long getExpiryTime() {
        return lastActivity + SESSION_LIFETIME_MS;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public void updateLastActivity() {
        lastActivity = System.currentTimeMillis();
    }

    /** The user the device remembers for fingerprint sign-in. */
    public String getUserToken() {
        return PrefsStore.getInstance().getString2(USER_TOKEN, null);
    }

    public void setUserToken(String userToken) {
        if (userToken == null) {
            PrefsStore.getInstance().remove2(USER_TOKEN);
        } else {
            PrefsStore.getInstance().putString2(USER_TOKEN, userToken);
        }
    }

    /** Records the signed-in user and starts the service that keeps the access token fresh. */
    public void setUserTokenAndStartService(String userToken) {
        setUserToken(userToken);
        Context context = getContext();
        if (context != null) {
            context.startService(new Intent(context, TokenRenewalService.class));
        }
    }

    public void storeEncryptedCredentials(String refreshToken) {
        PrefsStore.getInstance().putString2(REFRESH_TOKEN, refreshToken);
    }

    public static String getDecryptedRefreshToken() {
        return PrefsStore.getInstance().getString2(REFRESH_TOKEN, "");
    }

    public boolean isBypassAuthentication() {
        return bypassAuthentication;
    }

    public void setBypassAuthentication(boolean bypassAuthentication) {
        this.bypassAuthentication = bypassAuthentication;
    }

    /** The user's country: the one set from the location look-up, else the merchant's locale. */
    public CountryInfo getCountry() {
        if (country == null && region != null) {
            country = AddressFormatter.countries.get(region);
        }
        return country != null ? country : AddressFormatter.countries.get("US");
    }

    public void setCountry(CountryInfo country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isNonChinaRegion() {
        return !"CN".equalsIgnoreCase(region);
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode == null ? "" : viewMode;
    }

    /** The user the one-time-code screens address: the signed-in or entered user name. */
    public String getAccountConfig() {
        if (username != null && username.length() > 0) {
            return username;
        }
        return CheckoutFlowData.getInstance().getVmeUser().getUsername();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isLoggedIn() {
        return accessToken != null;
    }

    /** Ends the signed-in session after inactivity or an expired token, back to sign-in. */
    public void logout() {
        accessToken = null;
        checkoutId = null;
        tokenExpiry = 0;
        lastActivity = 0;
        bypassAuthentication = false;
        if (VisaActivity.getInstance() != null) {
            FlowController.getInstance().startSignIn(false);
        }
    }

    /** Clears everything but the profile, which belongs to the initialised SDK. */
    public void resetSession() {
        purchaseInfo = null;
        accessToken = null;
        checkoutId = null;
        thmid = null;
        tokenExpiry = 0;
        lastActivity = 0;
        bypassAuthentication = false;
        country = null;
        username = null;
        viewMode = "";
    }

    @Override
    public void release() {
        resetSession();
    }
}
