/*
 * Drives SDK start-up as a process-wide singleton and tracks which start-up steps have passed.
 * initialize checks the profile and the Android level, registers the managers that release later
 * tears down, builds a correlation id, and sends the merchant-config and SDK-version requests.
 * Their callbacks, like the version check, report through recordStepResult. Five distinct
 * successful steps mark the SDK as initialized and notify the listener. Any failed step reports an
 * error status, clears the session profile and calls release, which tears down shared state and
 * drops the singleton. The static helpers turn a stored merchant config into a session Profile or
 * an easy-mode PurchaseInfo.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaCheckoutSdk;
import com.pelvinex.checkout.VisaCheckoutSdkInitListener;
import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingConfig;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentOptions;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingConfig;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ThreeDSSetup;
import com.pelvinex.checkout.vco.response.MerchantConfigResponse;
import com.pelvinex.checkout.vco.response.SdkVersionResponse;

import java.lang.reflect.Field;
import java.util.UUID;

public class SdkInitializer extends SdkCore {
    /**
     * Next key for components2; it also counts the registered components, and release walks the
     * array only when this is above zero.
     */
    private static int pendingCount;
    static final String logTag = "bk";
    private static SdkInitializer instance;
    /**
     * Keyed by step number, so a step that reports success twice still counts once; release sets
     * it to null, after which recordStepResult ignores every call.
     */
    private SparseArray<Boolean> stepResults = new SparseArray<>();
    private boolean initialized = false;
    private VisaCheckoutSdkInitListener initListener;
    /**
     * Components registered by initialize and released together by release; it is static, so it
     * outlives the instance, and initialize recreates it after release nulls it.
     */
    private static SparseArray<SdkCore> components2 = new SparseArray<>();

    private SdkInitializer() {

    }

    @Override
    public final void release() {
        if (pendingCount > 0) {
            // Fetches by key using the loop index; this finds every entry because initialize
            // appends keys 0, 1, 2 and so on in order from a count of zero.
            for (int i = 0; i < components2.size(); i++) {
                components2.get(i).release();
            }
            pendingCount = 0;
            components2.clear();
        }

        components2 = null;
        components = null;

        initialized = false;
        stepResults = null;

        FlowController.getInstance().resetState();

        CheckoutFlowData.getInstance();
        CheckoutFlowData.clearInstance();
        CheckoutFlowData.getInstance().release();

        if (HttpClientRegistry.getInstance() != null) {
            HttpClientRegistry.getInstance().reset();
        }

        CheckoutFlowData.getInstance().release();

        clearContext();

        super.release();

        instance = null;
    }

    public final boolean isAndroidVersionSupported(final Context context) {
        final int currentAndroidAPI = Build.VERSION.SDK_INT;
        // The minimum level comes from an integer resource; the comparison records step 4, so a
        // device below that level fails start-up through recordStepResult.
        final int supportedAndroidAPI = context.getResources().getInteger(R.integer.com_pelvinex_checkout_min_android_sdk_version_supported);

        boolean isSupported = false;
        if (currentAndroidAPI < supportedAndroidAPI) {
            recordStepResult(4, false);
        } else {
            recordStepResult(4, true);
            isSupported = true;
        }
        return isSupported;
    }

    /**
     * Posts event 41 carrying the flag; callers pass true for an inactive merchant, a 400 or 404
     * reply, or a rejected SDK version list, and false otherwise.
     */
    public static void postTrackingEvent(final boolean bSetupError) {
        EventBus.getInstance().notifyListeners(new Event(41, bSetupError));
    }

    public final synchronized void initialize(final Context context, final Profile profile,
                                              final VisaCheckoutSdkInitListener listener, final boolean skipConfig) {
        new StringBuilder("initializeSdk:Start+  context:").append(context).append("  Profile:").append(profile).append
                ("  listener:").append(listener);

        // A null profile stops initialization here; a listener, if given, gets status 5.
        if (profile == null) {
            if (listener != null) {
                listener.status(5, "Mandatory Parameter missing");
            }
            return;
        }

        // A call made after start-up has completed reports success at once and sends no requests.
        if (initialized) {
            if (listener != null) {
                listener.status(0, "success");
            }
            return;
        } else {
            // Step 0 marks that start-up has begun; it is one of the five successes that
            // recordStepResult waits for.
            recordStepResult(0, true);
        }

        // On an unsupported level, step 4 has already failed, which reported the error and
        // released the initializer, so nothing else is set up.
        if (!isAndroidVersionSupported(context)) {
            return;
        }

        setContext(context);


        // release nulls this static array, so a later initialize starts a fresh one with keys from
        // zero.
        if (components2 == null) {
            components2 = new SparseArray<>();
            pendingCount = 0;
        }

        components2.append(pendingCount++, NavigationController.getInstance());
        components2.append(pendingCount++, LoginManager.getInstance());
        components2.append(pendingCount++, EnrollmentManager.getInstance());
        components2.append(pendingCount++, TermsAndConditionsManager.getInstance());
        components2.append(pendingCount++, AddressSaver.getInstance());
        components2.append(pendingCount++, PasswordManager.getInstance());
        components2.append(pendingCount++, DisplayConfig.getInstance());
        components2.append(pendingCount++, SessionManager.getInstance());
        components2.append(pendingCount++, FingerprintAuthManager.getInstance());
        components2.append(pendingCount++, FlowController.getInstance());
        components2.append(pendingCount++, Analytics.getInstance());


        SessionManager.getInstance().setProfile(profile);

        // Stored before the requests are sent, so that their callbacks can report to it through
        // recordStepResult.
        initListener = listener;

        HttpClientRegistry.init();

        // The correlation id is a random UUID, an underscore, the device's ANDROID_ID and a
        // form-factor suffix, for example <uuid>_<id>_ANDROID_MBL on a phone; it is sent as
        // X-CORRELATION-ID on both requests below.
        String deviceId = UUID.randomUUID().toString() + "_" +
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration
                .SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
        deviceId += isTablet ? "_ANDROID_TAB" : "_ANDROID_MBL";
        SessionManager.getInstance().setCorrelationId(deviceId);

        // A null profile name is sent as an empty profileName parameter.
        String profileName = "";
        if (profile.getProfileName() != null) {
            profileName = profile.getProfileName();
        }

        final ApiRequest.RequestBuilder<MerchantConfigResponse> merchantConfigRequest = new ApiRequest.RequestBuilder<>();
        merchantConfigRequest.url(String.format("/wallet-services-web/merchant?apiKey=%s&profileName=%s", profile
                .getApiKey(), profileName))
                .method(HttpMethod.GET)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("Accept", "application/json")
                .responseType(MerchantConfigResponse.class)
                .errorMessage(1, "Merchant Site".toString())
                .timeout(2)
                .errorMessage(3, "false");

        // MerchantConfigCallback reports step 1 from this reply and also applies the config to the
        // profile unless skipConfig is set.
        merchantConfigRequest.build().execute(new MerchantConfigCallback(this, skipConfig));

        final ApiRequest.RequestBuilder<SdkVersionResponse> sdkVersionRequest = new ApiRequest.RequestBuilder<>();
        sdkVersionRequest.url("/mobile-sdk-version/")
                .method(HttpMethod.GET)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("Accept", "application/json")
                .errorMessage(3, "false")
                .timeout(2)
                .responseType(SdkVersionResponse.class);
        // SdkVersionCallback reports step 2; a failed call still counts as a success there.
        sdkVersionRequest.build().execute(new SdkVersionCallback(this));

        new FraudProfiler().startProfiling(context.getApplicationContext());

        SessionManager.getInstance().setBypassAuthentication(false);

        Analytics2.getInstance().populateDimensions(getContext());
    }

    /**
     * Returns the argument unchanged when it is null, not in easy mode, or when no merchant config
     * has been stored yet. Otherwise it builds a new PurchaseInfo from the original total and
     * currency only, then adds the shipping-address requirement and the 3-D Secure setup taken
     * from the stored config.
     */
    public static PurchaseInfo applyMerchantConfig(PurchaseInfo purchaseInfo) {

        if (purchaseInfo == null || !purchaseInfo.isEasyMode()) {
            return purchaseInfo;
        }

        final MerchantConfigResponse response = CheckoutFlowData.getInstance().getMerchantConfigResponse();
        if (response == null) {
            return purchaseInfo;
        }

        final PurchaseInfo.PurchaseInfoBuilder purchaseInfoBuilder = new PurchaseInfo.PurchaseInfoBuilder(purchaseInfo
                .getTotal(),
                purchaseInfo.getCurrency());

        final ShippingConfig shippingConfig = response.getMerchantConfig().getShippingConfig();
        if (shippingConfig != null) {
            purchaseInfoBuilder.setShippingAddressRequired(shippingConfig.isAddressRequired());
        }

        final ThreeDSSetup threeDSSetup = response.getMerchantConfig().getThreeDSSetup();
        // 3-D Secure is set only when the config does not suppress the challenge, so the second
        // argument is always true here.
        if (threeDSSetup != null && !threeDSSetup.isSuppress3DSChallenge()) {
            purchaseInfoBuilder.setThreeDSSetup(true, !threeDSSetup.isSuppress3DSChallenge());
        }

        return purchaseInfoBuilder.build();
    }

    /** Start-up and the flows run with the checkout activity's context from here on. */
    public final void attachActivity(final VisaActivity activity) {
        setContext(activity.getApplicationContext());
    }

    /**
     * Created lazily; once release sets instance to null, the next call returns a new object with
     * an empty step map.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    // initialization is finished once five distinct steps have reported success
    public final void recordStepResult(final int step, final boolean isSuccess) {

        if (stepResults == null) {
            return;
        }

        // Worked count: steps 0 and 4 from initialize plus steps 1 and 2 from the callbacks give
        // four keys, so a fifth distinct key is needed before size reaches 5. The initialized
        // check limits the listener call and event 40 to a single notification.
        if (isSuccess) {
            stepResults.append(step, isSuccess);
            stepResults.size();
            if (stepResults.size() == 5 && !initialized) {
                initialized = true;
                if (initListener != null) {
                    initListener.status(0, "success");
                }
                EventBus.getInstance().notifyListeners(new Event(40));
            }
        } else {
            // Each failure maps the step to a listener status: step 4 gives 3, step 2 gives 2,
            // step 1 gives 1, and any other step gives 6. Without a listener, event 45 is posted
            // only when VisaCheckoutSdk reports itself available.
            stepResults.remove(step);

            if (initListener != null) {

                if (step == 4) {
                    initListener.status(3, "API version need to be 14 or greater");
                } else if (step == 2) {
                    initListener.status(2, "Sdk Version 5.5.2 not supported ");
                } else if (step == 1) {
                    initListener.status(1, "Invalid Api key or merchant info");
                } else {
                    initListener.status(6, "Internal Error");
                }
            } else {
                if (VisaCheckoutSdk.isSdkAvailable()) {
                    EventBus.getInstance().notifyListeners(new Event(45, false));
                }
            }

            // Clearing the profile makes hasProfile false, which stops a merchant-config reply
            // that arrives later from applying its config; release then nulls stepResults, so
            // later step reports are ignored.
            SessionManager.getInstance().setProfile(null);
            release();
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public static boolean hasProfile() {
        return (SessionManager.getInstance().getProfile() != null);
    }

    public final VisaCheckoutSdkInitListener getInitListener() {
        return initListener;
    }

    /**
     * Needs a session profile to exist, because curProfile is dereferenced; MerchantConfigCallback
     * checks hasProfile first. Only the API key and environment are kept from the current profile,
     * every other field comes from the config, and the result replaces the session profile.
     */
    static void applyMerchantProfile(final MerchantConfigResponse configResponse) {
        final Profile curProfile = SessionManager.getInstance().getProfile();

        final Profile.ProfileBuilder profileBuilder = new Profile.ProfileBuilder(curProfile.getApiKey(), curProfile
                .getEnvironment());
        profileBuilder.setProfileName(configResponse.getMerchantConfig().getProfileName());

        if (configResponse.getMerchantConfig().getDisplayName() != null) {
            profileBuilder.setDisplayName(configResponse.getMerchantConfig().getDisplayName());
        } else {
            // A missing display name becomes an empty string rather than staying unset.
            profileBuilder.setDisplayName("");
        }

        // data level
        if (configResponse.getMerchantConfig().getDataLevel() != null) {
            profileBuilder.setDataLevel(configResponse.getMerchantConfig
                    ().getDataLevel());
        }

        profileBuilder.setLogoResourceId(configResponse.getMerchantConfig().getLogoResourceId());

        if (configResponse.getMerchantConfig().getTokenization() != null) {
            profileBuilder.setEnableTokenization(configResponse.getMerchantConfig().getTokenization().isEnabled());
        }

        final PaymentOptions paymentOptions = configResponse.getMerchantConfig().getPaymentOptions();

        // cardBrands
        if (paymentOptions != null) {
            if (configResponse.getMerchantConfig().getPaymentOptions().getAcceptCanadianVISADebit() != null) {
                profileBuilder.setAcceptCanadianVisaDebit(configResponse.getMerchantConfig().getPaymentOptions().getAcceptCanadianVISADebit());
            } else {
                // A missing Canadian debit setting becomes false when payment options exist;
                // without payment options it stays unset.
                profileBuilder.setAcceptCanadianVisaDebit(false);
            }

            if (paymentOptions.getPaymentTypes().getPaymentType() != null) {
                // Card brands are copied in list order, one per payment type.
                final String[] cardBrands = new String[paymentOptions.getPaymentTypes().getPaymentType().size()];
                for (int i = 0; i < paymentOptions.getPaymentTypes().getPaymentType().size(); i++) {
                    cardBrands[i] = paymentOptions.getPaymentTypes().getPaymentType().get(i).getCardBrand();
                }
                profileBuilder.setCardBrands(cardBrands);
            }
        }

        // The candidate country codes are the names of the fields declared on Profile.Country,
        // read by reflection.
        final Field[] fields = Profile.Country.class.getDeclaredFields();

        // shipping countries
        final ShippingConfig shippingOption = configResponse.getMerchantConfig().getShippingConfig();
        if (shippingOption != null && shippingOption.getAcceptedCountries().getCountries() != null) {
            // The array is as long as the field list and keeps each accepted name at its field's
            // index, leaving null elsewhere; with fields A, B and C and only B accepted, it
            // becomes [null, "B", null].
            final String[] countries1 = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                if (shippingOption.acceptsCountry((fields[i].getName()))) {
                    countries1[i] = fields[i].getName();
                }
            }
            profileBuilder.setShippingCountries(countries1);
        }

        // billing countries
        final BillingConfig billingOption = configResponse.getMerchantConfig().getBillingConfig();
        if (billingOption != null && billingOption.getAcceptedCountries().getCountries() != null) {
            // Built the same way as the shipping list, from the billing config's accepted
            // countries.
            final String[] countries = new String[fields.length];
            for (int j = 0; j < fields.length; j++) {
                if (billingOption.acceptsCountry((fields[j].getName()))) {
                    countries[j] = fields[j].getName();
                }
            }
            profileBuilder.setBillingCountries(countries);
        }

        SessionManager.getInstance().setProfile(profileBuilder.build());
    }
}
