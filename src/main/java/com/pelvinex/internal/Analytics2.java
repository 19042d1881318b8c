/*
 * Collects UI analytics events for the checkout screens and sends each one as soon as it is
 * tracked. A process-wide singleton shares a static map of custom dimensions, with keys "cd" plus
 * a number, that populateDimensions fills from preferences, session, locale, purchase and profile
 * data and that the track methods update. Each track method builds one payload from an
 * AnalyticsEvent, merges in the map and visitorId, and passes it to queueEvent, which sends it
 * through a collect request. populateDimensions should run before tracking, since it is the only
 * place visitorId is set. Creating the instance installs a crash handler as the default uncaught
 * handler, and release hands it back through its install method.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.R;

import java.util.HashMap;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics2 extends SdkCore {

    public static final String TAG = "bp";

    /**
     * Created lazily by getInstance; release sets it to null, so the next getInstance builds a
     * fresh instance and installs a new crash handler.
     */
    private static volatile Analytics2 instance;
    /**
     * Used as the event category by most track methods; null makes the next trackAbandonment
     * report a timeout.
     */
    private String screenName = "Merchant Site";
    /**
     * Running size of queued payloads in KiB, e.g. a 2048-byte payload adds 2.0; it is reset to
     * zero after every send.
     */
    private double pendingKilobytes;
    /**
     * Each payload is pushed and then drained by the send that follows at once, so between calls
     * this holds no events.
     */
    private Stack pendingEvents = new Stack();
    private AtomicBoolean isSending = new AtomicBoolean();
    /**
     * Set only by populateDimensions, so events tracked before that call carry a null client id.
     */
    private String visitorId;
    private byte[] payloadBytes;
    /**
     * The field initializer runs before the constructor body, so this wraps whatever handler was
     * the default at that moment.
     */
    private CrashHandler exceptionHandler = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
    private static byte[] encodedKey;

    static {
        // Runs when the class loads, so encodedKey is ready for any later decodeConstant call.
        initEncodedKey();
    }

    /**
     * Static, so it outlives release and new instances; only flush empties it, and setDimension
     * writes to it directly.
     */
    private static HashMap<String, String> customDimensions = new HashMap();

    private Analytics2() {
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    public static Analytics2 getInstance() {
        if (instance == null) {
            instance = new Analytics2();
            // A fresh instance resets cd1 to the default screen, while all other dimensions keep
            // their earlier values.
            customDimensions.put("cd1", "Merchant Site");
        }

        return instance;
    }

    /**
     * Ignores null and "Undefined"; otherwise the screen becomes the category for later events and the cd1 value
     * for every later payload.
     */
    public final Analytics2 trackScreen(String screen) {
        if(!"Undefined".equals(screen) && screen != null) {
            this.screenName = screen;
            customDimensions.put("cd1", screen);
            // Values equal to "Undefined" are rejected by the check above, so a load event is
            // always queued here.
            if (!screen.equals("Undefined")) {
                // For screen "Review" this gives category "Review", action "Review Load" and label
                // "Review Screen Load".
                this.queueEvent((new AnalyticsEvent()).setEventCategory(screen).setEventAction(screen + " Load").setEventLabel(screen + " Screen Load")
                        .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
            }

            // These five screens also send an activity event named "VCO Android - " plus the
            // screen, e.g. "VCO Android - Sign In".
            if (screen.equals("Review") || screen.equals("Create Account") || screen.equals("Add Your Billing Address") || screen.equals("Add Shipping Address") || screen.equals("Sign In")) {
                this.trackFacebookEvent("VCO Android - " + screen);
            }

            return instance;
        } else {
            return instance;
        }
    }

    public final Analytics2 trackButtonImpression(String button) {
        customDimensions.put("cd25", button);
        // cd32 is "Pay and Enroll" once populateDimensions has run, giving "Pay and Enroll_" plus
        // the button; before that the concatenation yields "null_" plus the button.
        String CD43 = (String)customDimensions.get("cd32") + "_" + button;
        customDimensions.put("cd43", CD43);
        // The category is always "Merchant Site" here, whatever screenName holds.
        this.queueEvent((new AnalyticsEvent()).setCustomDimension(22, "Enabled").setEventCategory("Merchant Site").setEventAction("Merchant Site Button Impression").setEventLabel("Merchant Site Button")
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        return instance;
    }

    public final Analytics2 trackButtonClick(String button) {
        // The label keeps a trailing space after "Button".
        this.queueEvent((new AnalyticsEvent()).setCustomDimension(22, "Enabled").setEventCategory(this.screenName).setEventAction(button + " Button Click").setEventLabel(button + " Button ")
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        return instance;
    }

    public final Analytics2 trackLinkClick(String link) {
        this.queueEvent((new AnalyticsEvent()).setEventCategory(this.screenName).setEventAction(link + " Link Click").setEventLabel(link + " Link")
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        return instance;
    }

    /**
     * cd26 records the default state and cd27 says whether it is unchanged; default true with
     * current false gives action "<name> Checkbox Not Selected", cd26 "CHECKED" and cd27 "False".
     */
    public final Analytics2 trackCheckbox(String checkbox, boolean defaultValue, boolean currentValue) {
        this.queueEvent((new AnalyticsEvent()).setEventCategory(this.screenName).setEventAction(checkbox + " Checkbox " + (currentValue ? "Selected" : "Not Selected")).setEventLabel(checkbox + " Checkbox").setCustomDimension(26, defaultValue ? "CHECKED" : "UNCHECKED").setCustomDimension(27, defaultValue == currentValue ? "True" : "False")
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        // Only this checkbox updates the shared cd17, so every later event carries the new choice.
        if (checkbox.equals("Remember Username")) {
            String IsUsernameRemembered = currentValue ? "Yes" : "No";
            customDimensions.put("cd17", IsUsernameRemembered);
        }

        return instance;
    }

    public final Analytics2 trackSelector(String selector, String selected) {
        this.queueEvent((new AnalyticsEvent()).setEventCategory(this.screenName).setEventAction(selector + " Selector Selected").setEventLabel(selector + " Selector").setCustomDimension(15, selected)
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        return instance;
    }

    public final Analytics2 trackAbandonment() {
        // TextUtils.equals with null is true only when screenName is null; that case gives
        // category "TIMEOUT", cd16 "TIMEOUT" and cd19 "undefined", otherwise the screen name,
        // "Intentional" and the screen name.
        this.queueEvent((new AnalyticsEvent()).setEventAction("Abandonment").setEventLabel("Abandonment").setEventCategory(TextUtils.equals((CharSequence)null, this.screenName) ? "TIMEOUT" : this.screenName).setCustomDimension(16, this.screenName != null ? "Intentional" : "TIMEOUT").setCustomDimension(19, this.screenName != null ? this.screenName : "undefined")
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        // Restores the default so the next flow starts from the merchant screen.
        this.screenName = "Merchant Site";
        return instance;
    }

    public final void resetAndTrackAbandonment() {
        // Clearing the screen first makes the abandonment below be reported as a timeout.
        this.screenName = null;
        this.trackAbandonment();
    }

    public final Analytics2 trackError(String message, int errorCode, String errorMessage, String errorDetails) {
        // Screen "Sign In" gives action "Sign In Error"; errorCode 0 and null or empty details are
        // sent as "undefined", and cd14 is always "undefined".
        this.queueEvent((new AnalyticsEvent()).setEventCategory(this.screenName).setEventAction(this.screenName + " Error").setEventLabel(errorMessage).setCustomDimension(11, errorMessage).setCustomDimension(14, "undefined").setCustomDimension(12, errorCode == 0 ? "undefined" : String.valueOf(errorCode)).setCustomDimension(13, TextUtils.isEmpty(errorDetails) ? "undefined" : errorDetails).setCustomDimension(10, message)
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        return instance;
    }

    public final Analytics2 trackSuccess(String success) {
        // For "X" the action is "X Successfully" and the label "X Successful".
        this.queueEvent((new AnalyticsEvent()).setEventCategory(this.screenName).setEventAction(success + " Successfully").setEventLabel(success + " Successful")
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        return instance;
    }

    public final Analytics2 trackFailure(String failure) {
        // For "X" the action is "X Unsuccessfully" and the label "X Unsuccessful".
        this.queueEvent((new AnalyticsEvent()).setEventCategory(this.screenName).setEventAction(failure + " Unsuccessfully").setEventLabel(failure + " Unsuccessful")
                .addParams(customDimensions).setClientId(this.visitorId).buildPayload());
        return instance;
    }

    public final Analytics2 trackStatus(CardBrand cardBrand) {
        String cardProvider = cardBrand.name();
        // Stored in the shared map, so later events keep reporting this brand in cd36.
        customDimensions.put("cd36", cardProvider);
        this.queueEvent((new AnalyticsEvent()).setEventCategory(this.screenName).setEventAction(cardBrand.name()).setEventLabel(cardBrand.getCardTitle())
                .addParams(customDimensions).setClientId(this.visitorId).setCustomDimension(36, cardBrand.name()).buildPayload());
        return instance;
    }

    /**
     * Needs a non-null session profile and current locale, both dereferenced without checks.
     * Dimensions skipped on a branch keep any value already in the shared map.
     */
    public final void populateDimensions(Context context) {
        customDimensions.put("cd6", "Merchant");
        customDimensions.put("cd7", "5.5.2");
        String deviceModel = Build.BRAND + " " + Build.MODEL;
        customDimensions.put("cd24", deviceModel);
        String IsUsingVisaCard = PrefsStore.getInstance().getBoolean2("vco_dynamic_card_art", false) ? "Yes" : "No";
        customDimensions.put("cd59", IsUsingVisaCard);
        // A user counts as recognized when a remembered username is stored; cd9 is "Email" when
        // that username passes email validation, otherwise "Mobile".
        String IsUserRecognized = PrefsStore.getInstance().getString2("vco_rememberedUsername", (String)null) != null ? "Yes" : "No";
        if (IsUserRecognized.equals("Yes")) {
            String rememberedUsername = PrefsStore.getInstance().getString2("vco_rememberedUsername", (String)null);
            customDimensions.put("cd17", "Yes");
            String RecognizedUserType = !FormValidator2.isValidEmail(rememberedUsername) ? "Mobile" : "Email";
            customDimensions.put("cd9", RecognizedUserType);
        } else {
            customDimensions.put("cd17", "No");
        }

        customDimensions.put("cd32", "Pay and Enroll");
        String userStatus = PrefsStore.getInstance().getString2("vco_rememberedUsername", (String)null) != null ? "EXISTING" : "NEW";
        customDimensions.put("cd2", userStatus);
        customDimensions.put("cd21", "Android");
        String correlationId = SessionManager.getInstance().getCorrelationId();
        customDimensions.put("cd28", correlationId);
        getInstance();
        String locale = CheckoutFlowData.getInstance().getCurrentLocale().getCode();
        customDimensions.put("cd29", locale);
        // A null context is reported as "Mobile".
        String deviceType = context != null && context.getResources().getBoolean(R.bool.com_pelvinex_checkout_isTablet) ? "Tablet" : "Mobile";
        customDimensions.put("cd40", deviceType);
        String consent;
        // When the consent flag is stored, cd46 and cd48 both carry its string form; when absent,
        // both are "True", matching the default of true read below.
        if (PrefsStore.getInstance().contains2("vco_cookie_policy_consent")) {
            consent = AddressLines.booleanToString(PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true));
            customDimensions.put("cd46", consent);
            consent = AddressLines.booleanToString(PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true));
            customDimensions.put("cd48", consent);
        } else {
            customDimensions.put("cd46", "True");
            customDimensions.put("cd48", "True");
        }

        String country = CheckoutFlowData.getInstance().getCurrentLocale().toLocale().getCountry();
        customDimensions.put("cd53", country);
        // Without cookie consent the visitor id is derived for this session only and not stored
        String FirstPartyCnc;
        // The id is the session correlation id formatted through the pattern from decodeConstant.
        if (!PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true)) {
            FirstPartyCnc = String.format(decodeConstant().intern(), SessionManager.getInstance().getCorrelationId());
        } else if (TextUtils.isEmpty(PrefsStore.getInstance().getString2("vco_visitor_id", ""))) {
            FirstPartyCnc = String.format(decodeConstant().intern(), SessionManager.getInstance().getCorrelationId());
            // Stored only on this branch, so later sessions with consent reuse it instead of the
            // new correlation id.
            PrefsStore.getInstance().putString2("vco_visitor_id", FirstPartyCnc);
        } else {
            FirstPartyCnc = PrefsStore.getInstance().getString2("vco_visitor_id", "");
        }

        // Only the presence of this key is checked; its value is never read. cd4 then becomes
        // "Unrecognized", "Recognized - No Username" or "Recognized".
        if (!PrefsStore.getInstance().contains2("vco_hasUserEverAuthenticated")) {
            customDimensions.put("cd8", "False");
            customDimensions.put("cd4", "Unrecognized");
        } else {
            customDimensions.put("cd8", "True");
            if (PrefsStore.getInstance().getString2("vco_rememberedUsername", (String)null) == null) {
                customDimensions.put("cd4", "Recognized - No Username");
            } else {
                customDimensions.put("cd4", "Recognized");
            }
        }

        // Becomes the client id of every later event and is also sent as cd45.
        this.visitorId = FirstPartyCnc;
        customDimensions.put("cd45", FirstPartyCnc);
        PurchaseInfo purchaseInfo = SessionManager.getInstance().getPurchaseInfo();
        // Without purchase info, cd41, cd42, cd52, cd54 and cd55 keep whatever values they already
        // had.
        if (purchaseInfo != null) {
            String currency = purchaseInfo.getCurrency();
            customDimensions.put("cd41", currency);
            String total = purchaseInfo.getTotal().toString();
            customDimensions.put("cd42", total);
            // Serializes the whole purchase with Gson, then removes mVisaUserInfo and mCustomData
            // so cd52 holds only the remaining fields as JSON text.
            String json = (new Gson()).toJson(purchaseInfo);
            JsonObject jsonObject = (JsonObject)(new JsonParser()).parse(json);
            jsonObject.remove("mVisaUserInfo");
            jsonObject.remove("mCustomData");
            String purchase = jsonObject.toString();
            customDimensions.put("cd52", purchase);
            String userReviewAction = purchaseInfo.getUserReviewAction();
            customDimensions.put("cd54", userReviewAction);
            String isShippingRequired = AddressLines.booleanToString(purchaseInfo.isShippingAddressRequired());
            customDimensions.put("cd55", isShippingRequired);
        }

        Profile profile = SessionManager.getInstance().getProfile();
        String apiKey = profile.getApiKey();
        // cd33 and cd5 both receive the profile API key.
        customDimensions.put("cd33", apiKey);
        String merchantApiKey = profile.getApiKey();
        customDimensions.put("cd5", merchantApiKey);
        if (profile.getDisplayName() != null) {
            String displayName = profile.getDisplayName();
            customDimensions.put("cd23", displayName);
        }

        // A null external client id is sent as "undefined".
        String externalClientID = profile.getExternalClientId() != null ? profile.getExternalClientId() : "undefined";
        customDimensions.put("cd62", externalClientID);
        customDimensions.put("cd56", "False");
        String profileName = profile.getProfileName();
        customDimensions.put("cd58", profileName);
        customDimensions.put("cd47", "False");
    }

    /**
     * setDimension(22, "x") writes key "cd22", which the next event picks up through addParams.
     */
    public static void setDimension(int number, String s) {
        customDimensions.put("cd" + number, s);
    }

    /**
     * Sends right after pushing, so every track call makes its own request; payloadBytes keeps
     * only the latest payload's bytes.
     */
    private void queueEvent(String payload) {
        this.pendingEvents.add(payload);
        this.payloadBytes = payload.getBytes();
        this.pendingKilobytes += (double)this.payloadBytes.length / 1024.0D;
        this.pendingEvents.size();
        this.pendingEvents.size();
        this.sendQueuedEvents();
    }

    /**
     * Pops newest first and ends each payload with a newline, so queuing A then B gives "B\nA\n";
     * an empty stack still produces a request with an empty body.
     */
    private void sendQueuedEvents() {
        StringBuilder data = new StringBuilder();

        while(!this.pendingEvents.isEmpty()) {
            data.append(this.pendingEvents.pop());
            this.pendingEvents.size();
            data.append("\n");
        }

        // The listener only runs the base handling, so failed events are not queued again.
        RequestFactory.createCollectRequest(data.toString()).execute(new ResponseHandler2() {
            @Override
            public final void onSuccess(ApiResponse e) {
                super.onSuccess(e);
                String tag = Analytics2.TAG;
            }

            @Override
            public final void onFailure(ApiResponse e) {
                super.onFailure(e);
            }
        });
        // Reset once the request is created, before its outcome arrives.
        this.pendingKilobytes = 0.0D;
    }

    /**
     * After the send, every dimension, including cd1 and cd45, is gone until populateDimensions
     * runs again; visitorId itself is kept.
     */
    public final void flush() {
        this.sendQueuedEvents();
        customDimensions.clear();
    }

    public final void trackFacebookEvent(String event) {
        Profile profile = SessionManager.getInstance().getProfile();
        // Sends only when the profile enables this tracking and the session reports a non-China
        // region.
        if (profile.isFbTrackingEnabled() && SessionManager.getInstance().isNonChinaRegion()) {
            try {
                JSONObject requestObject = new JSONObject();
                String appVersion = "5.5.2";
                String advertiserId = profile.getFbAdvertiserId();
                requestObject.put("advertiser_id", advertiserId);
                requestObject.put("advertiser_tracking_enabled", "1");
                requestObject.put("application_tracking_enabled", "1");
                requestObject.put("event", "CUSTOM_APP_EVENTS");
                JsonArray eventArray = new JsonArray();
                JSONObject eventObject = new JSONObject();
                eventObject.put("_appVersion", appVersion);
                eventObject.put("_eventName", event);
                // The event object is added in its string form, so the array holds a JSON string
                // rather than a nested object.
                eventArray.add(String.valueOf(eventObject));
                requestObject.put("custom_events", eventArray);
                String fbApplicationId = profile.getFbApplicationId();
                RequestFactory.createActivityRequest(requestObject, fbApplicationId).execute(new ResponseHandler2() {
                    @Override
                    public final void onSuccess(ApiResponse e) {
                        super.onSuccess(e);
                    }

                    @Override
                    public final void onFailure(ApiResponse e) {
                        super.onFailure(e);
                    }
                });
            } catch (JSONException e) {
                // the event is dropped
            }
        }

    }

    /**
     * Calling getInstance may create the instance and install the crash handler; the "INFO" tag
     * never triggers a shutdown.
     */
    public static void sendInfoLog() {
        ArrayMap infoMap = RequestMapFactory.createMap();
        Analytics2 analytics = getInstance();
        RequestFactory.createLogEventRequest((new JSONObject(infoMap)).toString()).execute(new SdkShutdownCallback(analytics, "INFO"));
    }

    /**
     * A blank trace becomes "Unknown", and only its first 50 characters are sent; e.g. a
     * 120-character trace is cut to 50.
     */
    public final void logCrash(Throwable e) {
        String stackTrace = AddressLines.stackTraceToString(e);
        if (AddressLines.isBlank(stackTrace)) {
            stackTrace = "Unknown";
        }

        // A throwable whose text contains "CrashReport" is not sent, so its callback, and the
        // shutdown, never run.
        if (!e.toString().contains("CrashReport")) {
            ArrayMap crashMap = CrashDataMapFactory.createCrashMap(e, stackTrace.length() > 50 ? stackTrace.substring(0, 50) : stackTrace);
            // The "CRASH" tag makes the callback shut the SDK down once the request finishes,
            // whether it succeeds or fails.
            RequestFactory.createLogEventRequest((new JSONObject(crashMap)).toString()).execute(new SdkShutdownCallback(this, "CRASH"));
        }

    }

    @Override
    public final synchronized void release() {
        instance = null;
        if (this.exceptionHandler != null) {
            this.exceptionHandler.install();
            this.exceptionHandler = null;
        }

    }

    /**
     * Accepts null, which makes the next trackAbandonment report a timeout.
     */
    public final void setScreenName(String name) {
        this.screenName = name;
    }

    /** The entry the checkout was started from, sent as cd31 with later events. */
    public final void setSource(String source) {
        customDimensions.put("cd31", source);
    }

    /** How the checkout button showed itself, sent as cd30 with later events. */
    public final void setImpressionType(String impressionType) {
        customDimensions.put("cd30", impressionType);
    }

    /** Tracks the current screen again, when the user comes back to it. */
    public final Analytics2 trackResume() {
        return trackScreen(screenName);
    }

    /** Tracks the current screen as done. */
    public final Analytics2 trackSuccess() {
        return trackSuccess(screenName);
    }

    /** Tracks the sign-in step as done. */
    public static void completeStep() {
        getInstance().trackSuccess("Sign In");
    }

    /** Forgets the dimensions of an earlier user; the screen (cd1) stays. */
    public static void clearTrackingState() {
        String screen = customDimensions.get("cd1");
        customDimensions.clear();
        customDimensions.put("cd1", screen);
    }

    private static void initEncodedKey() {
        // decodeConstant reads only key[4] through key[16].
        encodedKey = new byte[]{40, 75, 40, 50, 29, -2, -6, 40, -3, 20, -4, 13, 16, 15, -17, 68, -68};
    }

    // Rebuilds the visitor id format pattern from encodedKey
    private static String decodeConstant() {
        byte[] key = encodedKey;
        byte[] decoded = new byte[14];
        int value = 86;
        int keyIndex = 4;
        // Starting at 86, each next byte is the previous one minus key[keyIndex] plus 10; the loop
        // stops at i 13, after filling all 14 bytes.
        for (int i = 0; ; i++) {
            decoded[i] = (byte)value;
            if (i == 13) {
                break;
            }
            value = value - key[keyIndex] + 10;
            keyIndex++;
        }

        // This constructor uses 0 as the high byte, so each byte becomes one char from 0 to 255.
        return new String(decoded, 0);
    }
}
