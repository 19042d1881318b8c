/*
 * Sends the enrollment and username-lookup calls for checkout, through one lazily created
 * instance. enroll validates its input into a VisaUser request, fetches terms and conditions for
 * the locale, attaches their GUIDs and only then posts the enrollment, handing the reply to
 * EnrollmentCallback. lookUpUserName either advances the flow at once, when the name matches the
 * session's user token, or posts a lookup and routes on the returned status. Neither method
 * returns a result: both report through shared singletons such as SessionManager,
 * CheckoutFlowData, EventBus and FlowController.
 */
package com.pelvinex.internal;

import android.os.Build;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.vco.request.arm.EnrollUserRequest;
import com.pelvinex.checkout.vco.request.arm.UserNameLookUpRequest;
import com.pelvinex.checkout.vco.response.GetTermsAndConditionsResponse;
import com.pelvinex.checkout.vco.response.arm.EnrollUserResponse;
import com.pelvinex.checkout.vco.response.arm.UserNameLookUpResponse;

import java.util.ArrayList;
import java.util.List;

public class EnrollmentManager extends SdkCore {

    static final String TAG = "bo";

    private static EnrollmentManager instance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static EnrollmentManager getInstance() {
        if (instance == null) {
            instance = new EnrollmentManager();
        }

        return instance;
    }

    /**
     * The first argument is used as a phone number if it passes the phone check for countryInfo,
     * else as an email if it is a valid address. If neither applies, or reEnteredPassword or the
     * cached first or last name is blank, no request is built and event 12 with the generic error
     * string is posted. localeTag supplies the country and language codes for both the user and
     * the terms URL.
     */
    public final void enroll(final String userEnteredPassword, final String reEnteredPassword,
                             final String phoneNum, final LocaleTag localeTag, final CountryInfo countryInfo) {

        // These locals read the cached VmeUser: password holds its first name, firstName its last
        // name, userName its username.
        final String password = CheckoutFlowData.getInstance().getVmeUser().getFirstName();
        final String firstName = CheckoutFlowData.getInstance().getVmeUser().getLastName();
        final String userName = CheckoutFlowData.getInstance().getVmeUser().getUsername();
        final EnrollUserRequest enrollUserRequest;
        EnrollUserRequest enrollUserRequest2 = new EnrollUserRequest();
        VisaUser visaUser = new VisaUser();
        boolean hasValidUserName = false;
        if (!AddressLines.isBlank(userEnteredPassword)) {
            // When the first argument is a phone number, the cached username becomes the account's
            // email address.
            if (FormValidator2.checkPhoneFormat(userEnteredPassword, countryInfo) == "NOERROR") {
                visaUser.setPhoneNumber(userEnteredPassword);
                visaUser.setEmailAddress(userName);
                hasValidUserName = true;
            } else if (FormValidator2.isValidEmail(userEnteredPassword)) {
                visaUser.setEmailAddress(userEnteredPassword);
                hasValidUserName = true;
            }
        }

        // Each nested check leaves enrollUserRequest null when a required value is blank, so every
        // invalid case reaches the single error exit below.
        if (hasValidUserName && !AddressLines.isBlank(reEnteredPassword)) {
            visaUser.setPassword(reEnteredPassword);

            if (!AddressLines.isBlank(password)) {
                visaUser.setFirstName(password);

                if (!AddressLines.isBlank(firstName)) {
                    visaUser.setLastName(firstName);
                    visaUser.setCountryCode(localeTag.getCountry().getCountryCode());
                    visaUser.setLanguageCode(localeTag.getLanguage().getCode() + "-" + localeTag.getCountry().getCountryCode());
                    visaUser.setRole(UserType.CONSUMER);

                    // Because this is set after the first-argument check, a non-empty phoneNum
                    // replaces any phone number set above.
                    if (!TextUtils.isEmpty(phoneNum)) {
                        visaUser.setPhoneNumber(phoneNum);
                    }

                    enrollUserRequest2.setVuser(visaUser);
                    // The same THMID is sent again as the X-THMID header on the enrollment POST.
                    enrollUserRequest2.setSessionId(SessionManager.getInstance().getThmid());
                    enrollUserRequest2.setRdsContext(createRequestContext(FlowContext.ENROLLMENT, SessionManager.getInstance()
                            .getProfile().getApiKey()));
                    Device device = new Device();
                    device.setManufacturerName(Build.MANUFACTURER);
                    // The version is "ANDROID" followed by the API level, e.g. API level 30 gives
                    // "ANDROID30".
                    device.setOsVersion("ANDROID" + Build.VERSION.SDK_INT);
                    device.setOsName("ANDROID");
                    enrollUserRequest2.setDevice(device);
                    enrollUserRequest = enrollUserRequest2;
                } else {
                    enrollUserRequest = null;
                }
            } else {
                enrollUserRequest = null;
            }
        } else {
            enrollUserRequest = null;
        }

        // Only validation failures stop here; no network call is made in that case.
        if (enrollUserRequest == null) {
            EventBus.getInstance().notifyListeners(
                    new Event(12, R.string.vco_common_error_somethingWentWrong));
            return;
        }
        // The country code is turned into a string and, together with the language code, fills the
        // two placeholders of the terms URL.
        final String countyId = String.valueOf(localeTag.getCountry().getCountryCode());
        final ApiRequest.RequestBuilder<GetTermsAndConditionsResponse> builder = new
                ApiRequest.RequestBuilder<GetTermsAndConditionsResponse>();
        // the terms GUIDs are attached to the enrollment request before it is sent
        builder.url(String.format("/consumer-api/v1/termsAndConditions/service/vme/country/%s/language/%s", countyId,
                localeTag.getLanguage().getCode())).method(HttpMethod.GET).header(
                "X-CORRELATION-ID", SessionManager.getInstance()
                        .getCorrelationId()).header("content-type",
                "application/json; charset=UTF-8").header("Accept",
                "application/json").responseType(
                GetTermsAndConditionsResponse.class).
                errorMessage(2, "Create Account Action").
                errorMessage(3, "true");
        // The enrollment POST is issued only from this success handler, so a failed terms fetch
        // never sends the enrollment.
        builder.build().execute(new ResponseHandler2<GetTermsAndConditionsResponse>() {
            @Override
            public final void onSuccess(final ApiResponse<GetTermsAndConditionsResponse> result) {
                super.onSuccess(result);
                GetTermsAndConditionsResponse response = result.getData();
                List<GuidContainer> guidContainers = new ArrayList<GuidContainer>();
                GuidContainer guidContainer;
                // Each terms entry contributes one GuidContainer holding its GUID, so an empty
                // terms list adds no GUIDs.
                for (final TncEntry tncEntry : response.getTC()) {
                    guidContainer = new GuidContainer();
                    guidContainer.setGuid(tncEntry.getGuid());
                    guidContainers.add(guidContainer);
                }
                if(enrollUserRequest!=null) {
                    // The GUIDs are appended to the request's own list, which relies on
                    // getTermsGUIDs returning a list that accepts addAll.
                    enrollUserRequest.getTermsGUIDs().addAll(guidContainers);
                }
                final ApiRequest.RequestBuilder<EnrollUserResponse> builder = new ApiRequest
                        .RequestBuilder<EnrollUserResponse>();
                builder.url("/consumer-api/v1/account/ARMGUID").method(HttpMethod.POST).header(
                        "X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId()).header(
                        "content-type", "application/json; charset=UTF-8").header(
                        "Accept", "application/json").header("X-THMID",
                        SessionManager.getInstance().getThmid()).jsonBody(enrollUserRequest).responseType(EnrollUserResponse
                        .class).errorMessage(2, "Create Account Action").errorMessage(3, "true").errorMessage(
                        4, ApiConstants.createAccountOp);
                // The callback receives the same request object, so its login reuses the
                // credentials just enrolled.
                builder.build().execute(new EnrollmentCallback(EnrollmentManager.this, enrollUserRequest));
            }

            @Override
            public final void onFailure(final ApiResponse<GetTermsAndConditionsResponse> result) {
                // A terms failure posts the same event 12 with the generic error used for invalid
                // input.
                super.onFailure(result);
                EventBus.getInstance().notifyListeners(
                        new Event(12, R.string.vco_common_error_somethingWentWrong));
            }
        });
    }

    /**
     * When userName equals the session's user token, authentication is bypassed and the flow
     * advances with event 30 if a shipping address is required, otherwise event 4, with no network
     * call. Otherwise the session is cleared and a lookup is posted. A null userName fails at the
     * first comparison.
     */
    public final void lookUpUserName(final String userName) {

        if (userName.equals(SessionManager.getInstance().getUserToken())) {
            SessionManager.getInstance().setBypassAuthentication(true);
            if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
                FlowController.getInstance().handleEvent(30);
            } else {
                FlowController.getInstance().handleEvent(4);
            }
        } else {
            LoginManager.getInstance();
            LoginManager.clearSession();
            // For an empty name the body stays null, yet the lookup is still sent.
            UserNameLookUpRequest userNameLookUpRequest = null;
            if (!TextUtils.isEmpty(userName)) {
                // The cached username set here is what the USERNOTALLOWED branch later saves as
                // the remembered username.
                CheckoutFlowData.getInstance().getVmeUser().setUsername(userName);
                userNameLookUpRequest = new UserNameLookUpRequest();
                userNameLookUpRequest.setUserName(userName);
                userNameLookUpRequest.setContext(createRequestContext(FlowContext.PAY_ENROLL, null));
            }
            final ApiRequest.RequestBuilder<UserNameLookUpResponse> builder = new ApiRequest
                    .RequestBuilder<UserNameLookUpResponse>();
            builder.url("/consumer-api/v1/lookupUserName").method(HttpMethod.POST).header(
                    "X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId()).header(
                    "content-type", "application/json; charset=UTF-8").header("Accept",
                    "application/json").header("X-THMID", SessionManager
                    .getInstance().getThmid()).header("RATE_LIMITED_HDR", userName)
                    .header("X-MERCHANT-API-KEY", SessionManager
                    .getInstance().getProfile().getApiKey()).jsonBody(userNameLookUpRequest).responseType
                    (UserNameLookUpResponse.class).errorMessage(3, "true");
            builder.build().execute(new ResponseHandler2<UserNameLookUpResponse>() {
                @Override
                public final void onFailure(final ApiResponse<UserNameLookUpResponse> result) {
                    super.onFailure(result);
                    EventBus.getInstance().notifyListeners(
                            new Event(44, R.string.vco_common_error_somethingWentWrong));
                }

                @Override
                public final void onSuccess(final ApiResponse<UserNameLookUpResponse> result) {
                    super.onSuccess(result);
                    UserNameLookUpResponse response = result.getData();
                    // An empty status is treated as an error and posts event 13 with the generic
                    // error string.
                    if (!TextUtils.isEmpty(response.getLookupStatus())) {
                        String status;
                        try {
                            status = response.getLookupStatus();
                        } catch (IllegalArgumentException exception) {
                            status = "USERNOTALLOWED";
                        }
                        // NOTPRESENT starts sign-up, PRESENT clears the checkout id and posts
                        // event 14, USERNOTALLOWED saves the username and posts event 13 with the
                        // enrollment error, and any other status does nothing.
                        switch (status) {
                            case "NOTPRESENT":
                                // The name becomes the session's user token before tracking state
                                // is cleared and the flow data is reset as in EnrollmentCallback.
                                SessionManager.getInstance().setUserTokenAndStartService(userName);
                                Analytics2.getInstance();
                                Analytics2.clearTrackingState();
                                SessionManager.getInstance().setBypassAuthentication(true);
                                CheckoutFlowData.getInstance().setSignUpFlow(false);
                                CheckoutFlowData.getInstance().setNewBillingAddressId(null);
                                CheckoutFlowData.getInstance().setNewPaymentInstrument(null);
                                CheckoutFlowData.getInstance().setNewAddressBackup(null);
                                CheckoutFlowData.getInstance().setBABackup(null);
                                CheckoutFlowData.getInstance().updateCardScrollPosition(
                                        false, null);
                                CheckoutFlowData.getInstance().updateAddressScrollPosition(
                                        false, null);
                                CheckoutFlowData.getInstance().updateAddressScrollPositionForPIFlow(
                                        false, null);
                                // Any payment instrument carried in the intent data is dropped so
                                // the new sign-up does not inherit it.
                                if (CheckoutFlowData.getInstance().getIntentData() != null) {
                                    CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().setPaymentInstrument(null);
                                }
                                // The sign-up flag is set to true only after the reset above has
                                // set it to false, and before navigation creates the intent.
                                CheckoutFlowData.getInstance().setSignUpFlow(true);
                                NavigationController.getInstance().createIntent();
                                break;
                            case "PRESENT":
                                SessionManager.getInstance().setCheckoutId(null);
                                EventBus.getInstance().notifyListeners(new Event(14));
                                break;
                            case "USERNOTALLOWED":
                                PrefsStore.getInstance().putString2
                                        ("vco_rememberedUsername", CheckoutFlowData.getInstance().getVmeUser().getUsername());
                                EventBus.getInstance().notifyListeners(
                                        new Event(13,
                                                R.string.vco_common_error_enroll_generic));
                                break;
                            default:
                                break;
                        }
                    } else {
                        EventBus.getInstance().notifyListeners(
                                new Event(13,
                                        R.string.vco_common_error_somethingWentWrong));
                    }
                }
            });
        }
    }
}
