/*
 * Runs sign-in for the checkout: it picks the first sign-in screen, sends password, refresh-token
 * and token-renewal requests, asks for and checks one-time codes, and turns each server reply into
 * session updates, flow events and error events. Requests are built with ApiRequest builders or
 * RequestFactory and finish in anonymous ResponseHandler2 callbacks. These store tokens in
 * SessionManager, set the auth type in CheckoutFlowData, then drive FlowController or post Event
 * objects on the EventBus. The auth type written after a login later decides which renewal path
 * renewAccessToken takes. One shared instance lives in a static field, created lazily and dropped
 * by release.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.request.arm.RenewAccessTokenRequest;
import com.pelvinex.checkout.vco.response.ErrorResponse;
import com.pelvinex.checkout.vco.response.arm.LoginResponse;

import java.util.List;

public class LoginManager extends SdkCore {

    private static final String TAG = "bj";

    /**
     * Shared instance, created on first use by getInstance or loginWithStoredCredentials and set
     * back to null by release, after which the next call builds a fresh object with empty fields.
     */
    private static LoginManager instance;

    /**
     * In this file it is written only by completeSignIn, which sets it to "NORMAL_SIGNIN"; it
     * stays null until then.
     */
    public String signInType;

    /**
     * Terms entries from the last reply whose status was ACCEPT_NEW_TERMS, whether from OTP
     * validation or from a login; null until such a reply arrives, and not cleared by later
     * replies.
     */
    private List<TncEntry> tncEntries;

    /**
     * The fragment is built first but only attached when the host activity instance exists;
     * otherwise it is dropped with no error.
     */
    public static void showManualSignIn(boolean flag, String argument) {
        ManualSignInFragment fragment = ManualSignInFragment.newInstance(flag, argument);
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(fragment, false, true);
        }
    }

    /**
     * Both branches attach the same fragment with true as the second flag; only the third flag
     * differs, false when the session is logged in and true otherwise.
     */
    public static void showWelcome() {
        WelcomeFragment fragment = WelcomeFragment.newInstance(false);
        if (SessionManager.getInstance().isLoggedIn()) {
            if (VisaActivity.getInstance() != null) {
                VisaActivity.getInstance().addFragmentToView(fragment, true, false);
            }
        } else if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(fragment, true, true);
        }
    }

    /**
     * A missing or empty remembered username selects phase 1, any stored one selects phase 2; the
     * phase is set before event 4 is handled, so the event is dispatched under the new phase.
     */
    public static void startLoginFlow() {
        if (TextUtils.isEmpty(PrefsStore.getInstance().getString2("vco_rememberedUsername", ""))) {
            FlowController.getInstance().setPhase(1);
            FlowController.getInstance().handleEvent(4);
            return;
        }
        FlowController.getInstance().setPhase(2);
        FlowController.getInstance().handleEvent(4);
    }

    /**
     * Asks the server to send a short OTP by email for the given context key, as a form-encoded
     * POST authorised with the current access token; resend only chooses which flow event follows
     * a successful reply.
     */
    public final void requestLoginChallenge(boolean resend, String contextKey) {
        CheckoutFlowData.getInstance();
        CheckoutFlowData.getCurrentLocale();
        ArrayMap<String, String> map = new ArrayMap<>();
        Gson gson = new Gson();
        map.put("grant_type", "two_factor_auth_challenge");
        map.put("2faType", "OTP_SHORT");
        map.put("2faContextKey", contextKey);
        map.put("deliveryType", "EMAIL");
        RequestContext requestContext = createRequestContext(FlowContext.LOGIN, null);
        requestContext.setEventSubType(EventSubType.OTPAttempt);
        // The request context goes in as a JSON string inside a single form field, since the body
        // is form-encoded rather than JSON.
        map.put("context", gson.toJson(requestContext));
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url("/apps/vxo-mobile/oauth2/token/2fa/challenge").method(HttpMethod.POST)
                .header("content-type", "application/x-www-form-urlencoded;charset=UTF-8")
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .header("Authorization", "Bearer " + SessionManager.getInstance().getAccessToken())
                .formBody(map).responseType(TokenResponse2.class).errorMessage(3, "false")
                .errorMessage(2, "Generate Login Challenge OTP Action".toString())
                .errorMessage(4, ApiConstants.generateOtpOp);
        builder.build().execute(new ResponseHandler2<TokenResponse2>() {
            @Override
            public final void onSuccess(ApiResponse<TokenResponse2> apiResponse) {
                super.onSuccess(apiResponse);
                TokenResponse2 challengeResponse = apiResponse.getData();
                if (challengeResponse != null) {
                    // Only status 201 counts as success; a reply with a body but any other code,
                    // such as 200, ends in the generic error event 31 like a missing body does.
                    if (apiResponse.getCode() == 201) {
                        // The challenge reply carries a new access token, stored before the flow
                        // moves on so later calls such as validateLoginOtp send it as the bearer.
                        SessionManager.getInstance().setAccessToken(challengeResponse.access_token, challengeResponse.expires_in);
                        EventBus.getInstance().notifyListeners(new Event(50, ApiConstants.getErrorResId(apiResponse)));
                        // resend true fires event 4, false fires event 14.
                        if (resend) {
                            FlowController.getInstance().handleEvent(4);
                        } else {
                            FlowController.getInstance().handleEvent(14);
                        }
                    } else {
                        String tag = LoginManager.TAG;
                        new StringBuilder("Unknown Login Status received from back end services : ").append(challengeResponse);
                        EventBus.getInstance().notifyListeners(new Event(31, R.string.vco_common_error_generic));
                    }
                    return;
                }
                String tag = LoginManager.TAG;
                new StringBuilder("Unknown Login Status received from back end services : ").append(challengeResponse);
                EventBus.getInstance().notifyListeners(new Event(31, R.string.vco_common_error_generic));
            }

            @Override
            public final void onFailure(ApiResponse<TokenResponse2> apiResponse) {
                super.onFailure(apiResponse);
                // Acts only when the error body has at least one detail; with no details nothing
                // further is posted here. The first detail's location is the error code, and for
                // three of the codes the message is also handed to PasswordManager before event
                // 23.
                if (apiResponse.getErrorResponse2() != null && apiResponse.getErrorResponse2().getDetails() != null
                        && apiResponse.getErrorResponse2().getDetails().size() > 0) {
                    String location = ((ErrorResponse.ErrorResponseDetail) apiResponse.getErrorResponse2().getDetails().get(0)).location;
                    EventBus.getInstance().notifyListeners(new Event(31, ApiConstants.getErrorResId(apiResponse)));
                    if ("VMG-00208".equalsIgnoreCase(location) || "VMG-00209".equalsIgnoreCase(location) || "VMG-00289".equalsIgnoreCase(location)) {
                        PasswordManager.getInstance().setErrorMessage(ApiConstants.getErrorResId(apiResponse));
                        FlowController.getInstance().handleEvent(23);
                    }
                }
            }
        });
    }

    /**
     * Sends the user's OTP and email as a JSON body, unlike the form body of
     * requestLoginChallenge, and reads a TokenResponse whose challenge status decides the next
     * step.
     */
    public final void validateLoginOtp(String otp, String email) {
        TwoFactorRequest twoFactorRequest = new TwoFactorRequest();
        twoFactorRequest.setGrantType("two_factor_auth");
        twoFactorRequest.setOtp(otp);
        twoFactorRequest.setOTPType("OTP_SHORT");
        twoFactorRequest.setEmailID(email);
        RequestContext requestContext = createRequestContext(FlowContext.LOGIN, null);
        requestContext.setEventSubType(EventSubType.OTPValidate);
        twoFactorRequest.setContext(requestContext);
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url("/apps/vxo-mobile/oauth2/token/2fa").method(HttpMethod.POST)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("Accept", "application/json").header("content-type", "application/json; charset=UTF-8")
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .header("Authorization", "Bearer " + SessionManager.getInstance().getAccessToken())
                .jsonBody(twoFactorRequest).responseType(TokenResponse.class)
                .errorMessage(2, "Generate Login Challenge OTP Action".toString()).errorMessage(3, "true")
                .errorMessage(4, ApiConstants.verifyOtpOp);
        builder.build().execute(new ResponseHandler2<TokenResponse>() {
            @Override
            public final void onSuccess(ApiResponse<TokenResponse> apiResponse) {
                super.onSuccess(apiResponse);
                TokenResponse tokenResponse = apiResponse.getData();
                String tag = LoginManager.TAG;
                if (tokenResponse != null) {
                    // The access token is replaced before the challenge status is checked, so a
                    // reply with status FAILURE still updates the session token.
                    SessionManager.getInstance().setAccessToken(tokenResponse.getAccessToken(), tokenResponse.getExpiresIn());
                    // A non-empty refresh token is stored encrypted and marks the auth type as
                    // password login; without one both stay as they were.
                    if (tokenResponse.getRefreshToken() != null && tokenResponse.getRefreshToken().length() > 0) {
                        String refreshTag = LoginManager.TAG;
                        SessionManager.getInstance().storeEncryptedCredentials(tokenResponse.getRefreshToken());
                        CheckoutFlowData.getInstance().setAuthType("OAUTH_LOGIN_WITH_PASSWORD");
                    }
                    // Status checks run in order: ACCEPT_NEW_TERMS keeps the entries and fires
                    // event 26, FAILURE goes to handleOtpFailure with the reply's reason, and any
                    // other status, including null, continues the sign-in under phase 3.
                    if (tokenResponse.getChallengeStatus() != null
                            && tokenResponse.getChallengeStatus().equals(TokenResponse2.Outcome.ACCEPT_NEW_TERMS.toString())) {
                        LoginManager.this.tncEntries = tokenResponse.getTncEntryInfo();
                        FlowController.getInstance().handleEvent(26);
                        return;
                    }
                    if (tokenResponse.getChallengeStatus() != null
                            && tokenResponse.getChallengeStatus().equals(TokenResponse2.Outcome.FAILURE.toString())) {
                        String challengeFailureReason = tokenResponse.getChallengeFailureReason();
                        String failureTag = LoginManager.TAG;
                        handleOtpFailure(apiResponse, challengeFailureReason);
                        return;
                    }
                    FlowController.getInstance().setPhase(3);
                    // When the started flow is "NONE" the navigation intent is created instead of
                    // firing event 4.
                    if (CheckoutFlowData.getInstance().getStartedFlow() == "NONE") {
                        NavigationController.getInstance().createIntent();
                        return;
                    }
                    FlowController.getInstance().handleEvent(4);
                    return;
                }
                String unknownTag = LoginManager.TAG;
                new StringBuilder("Unknown Login Status received from back end services : ").append(tokenResponse);
                EventBus.getInstance().notifyListeners(new Event(31, R.string.vco_common_error_generic));
            }

            @Override
            public final void onFailure(ApiResponse<TokenResponse> apiResponse) {
                super.onFailure(apiResponse);
                // A timeout or an empty error body carries no error code.
                ErrorResponse error = apiResponse.getErrorResponse2();
                // With no detail list the error code passed on is null, which handleOtpFailure
                // matches against none of its codes, so it posts the generic error.
                handleOtpFailure(apiResponse, error == null || error.getDetails() == null || error.getDetails().isEmpty()
                        ? null : ((ErrorResponse.ErrorResponseDetail) error.getDetails().get(0)).location);
            }
        });
    }

    /**
     * Signs in with the stored refresh token instead of a password; the username is still needed
     * because a successful login hands it to the session and to handleLoginResponse.
     */
    public final void loginWithFingerprint(String username) {
        login(GrantType.REFRESH_TOKEN, username, null);
    }

    /**
     * Single entry for every grant type. Parameters are built per grant, then one shared handler
     * is sent through one of three request routes: device sign-in for both refresh-token grants,
     * token renewal for RENEWAL_ACCESS_TOKEN, and normal sign-in for the rest.
     */
    private void login(final GrantType grantType, final String username, final String password) {
        PrefsStore.getInstance().getString2("vco_encrypted_refresh_token", "");
        ArrayMap<String, String> map;
        if (grantType == GrantType.PASSWORD) {
            map = buildLoginParams(getContext(), username, password, grantType, null);
            Analytics2.getInstance();
            Analytics2.setDimension(20, "Username/Password");
        } else if (grantType == GrantType.RENEWAL_ACCESS_TOKEN) {
            map = buildLoginParams(getContext(), "", "", grantType, null);
            CheckoutFlowData.getInstance().setAuthType("OAUTH_LOGIN_WITH_PASSWORD");
        } else {
            Analytics2.getInstance();
            Analytics2.setDimension(20, "Touch ID");
            SessionManager.getInstance();
            String decryptedRefreshToken = SessionManager.getDecryptedRefreshToken();
            // With no stored refresh token, no request is sent; a SIGNIN_FAILURE event 4 is posted
            // even for a renewal, whose network failures are otherwise silent.
            if (TextUtils.isEmpty(decryptedRefreshToken)) {
                EventBus.getInstance().notifyListeners(new Event(4, new ErrorModel(0, R.string.vco_common_error_generic, R.string.vco_common_alert_signinFailureTitle, "SIGNIN_FAILURE")));
                return;
            }
            map = buildLoginParams(getContext(), null, null, grantType, decryptedRefreshToken);
        }
        ResponseHandler2 handler = new ResponseHandler2<LoginResponse>() {
            @Override
            public final void onSuccess(ApiResponse<LoginResponse> apiResponse) {
                super.onSuccess(apiResponse);
                // Every successful reply clears the checkout id, whichever grant was used.
                SessionManager.getInstance().setCheckoutId((String) null);
                LoginResponse loginResponse = apiResponse.getData();
                // Password and plain renewal grants mark the session as password login; both
                // refresh-token grants mark it as fingerprint login, so renewAccessToken keeps
                // choosing the same path on the next renewal.
                if (grantType == GrantType.PASSWORD || grantType == GrantType.RENEWAL_ACCESS_TOKEN) {
                    CheckoutFlowData.getInstance().setAuthType("OAUTH_LOGIN_WITH_PASSWORD");
                } else {
                    CheckoutFlowData.getInstance().setAuthType("OAUTH_LOGIN_WITH_FP");
                }
                SessionManager.getInstance().setAccessToken(loginResponse.access_token, loginResponse.expires_in);
                // The device id from the reply is written to preferences on every success,
                // renewals included.
                PrefsStore.getInstance().putString2("vco_deviceId", loginResponse.deviceID);
                // The stored refresh token is replaced only when the reply carries a non-empty
                // one, so a reply without one keeps the earlier token.
                if (loginResponse.refresh_token != null && loginResponse.refresh_token.length() > 0) {
                    String tag = LoginManager.TAG;
                    SessionManager.getInstance().storeEncryptedCredentials(loginResponse.refresh_token);
                }
                // Token renewals only refresh the session; full logins continue the sign-in flow
                if (grantType != GrantType.RENEWAL_ACCESS_TOKEN && grantType != GrantType.RENEWAL_ACCESS_TOKEN_WITH_REFRESH_TOKEN) {
                    SessionManager.getInstance().setUserTokenAndStartService(username);
                    Analytics2.getInstance();
                    Analytics2.completeStep();
                    handleLoginResponse(loginResponse, username);
                }
            }

            @Override
            public final void onFailure(ApiResponse<LoginResponse> apiResponse) {
                super.onFailure(apiResponse);
                // Renewal failures post no error to the user; only full logins show one, through
                // showLoginError.
                if (grantType != GrantType.RENEWAL_ACCESS_TOKEN && grantType != GrantType.RENEWAL_ACCESS_TOKEN_WITH_REFRESH_TOKEN) {
                    showLoginError(apiResponse);
                }
            }
        };
        if (grantType == GrantType.REFRESH_TOKEN || grantType == GrantType.RENEWAL_ACCESS_TOKEN_WITH_REFRESH_TOKEN) {
            RequestFactory.createDeviceSignInRequest(map).execute(handler);
        } else if (grantType == GrantType.RENEWAL_ACCESS_TOKEN) {
            RequestFactory.createTokenRenewalRequest(buildRenewAccessTokenRequest()).execute(handler);
        } else {
            RequestFactory.createSignInRequest(map).execute(handler);
        }
    }

    /**
     * Builds the form fields for a sign-in. Username, password and refresh token are added only
     * when present, so grant PASSWORD with "user1" and "pw1" yields five keys: grant_type,
     * username, password, context and deviceInfo; a refresh-token grant yields grant_type,
     * context, refresh_token and deviceInfo.
     */
    private static ArrayMap<String, String> buildLoginParams(Context context, String username, String password, GrantType grantType, String refreshToken) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("grant_type", grantType.toString());
        if (!AddressLines.isBlank(username)) {
            map.put("username", username);
        }
        if (!AddressLines.isBlank(password)) {
            map.put("password", password);
        }
        RequestContext requestContext = new RequestContext();
        requestContext.setContext(FlowContext.LOGIN);
        requestContext.setSubContext(ContextType.MOBILE_SDK);
        requestContext.setChannel(Channel.MobileSdk);
        requestContext.setEventSource(EventSource.LightboxTW);
        // Every grant type gets the same context, including the Touch sub type and the current
        // THMID as the DFP session id.
        requestContext.setEventSubType(EventSubType.Touch);
        requestContext.setDfpSessionId(SessionManager.getInstance().getThmid());
        Gson gson = new Gson();
        map.put("context", gson.toJson(requestContext));
        if (!TextUtils.isEmpty(refreshToken)) {
            map.put("refresh_token", refreshToken);
        }
        DeviceInfo deviceInfo = new DeviceInfo(context);
        map.put("deviceInfo", gson.toJson(deviceInfo));
        return map;
    }

    /**
     * The renewal body carries only the grant type and the device info as a JSON string, without
     * username, password or refresh token.
     */
    private static RenewAccessTokenRequest buildRenewAccessTokenRequest() {
        RenewAccessTokenRequest renewAccessTokenRequest = new RenewAccessTokenRequest();
        renewAccessTokenRequest.setGrantType(GrantType.RENEWAL_ACCESS_TOKEN);
        DeviceInfo deviceInfo = new DeviceInfo(getContext());
        renewAccessTokenRequest.setDeviceInfo(new Gson().toJson(deviceInfo).toString());
        return renewAccessTokenRequest;
    }

    /**
     * The order of steps differs by branch: with no started flow the intent is created and then
     * phase 3 is set, otherwise event 4 fires and the phase is left unchanged.
     */
    public final void completeSignIn() {
        this.signInType = "NORMAL_SIGNIN";
        if (CheckoutFlowData.getInstance().getStartedFlow() == "NONE") {
            NavigationController.getInstance().createIntent();
            FlowController.getInstance().setPhase(3);
        } else {
            FlowController.getInstance().handleEvent(4);
        }
        Analytics2.getInstance();
        Analytics2.setDimension(2, "EXISTING");
    }

    /**
     * Only the auth type "OAUTH_LOGIN_WITH_FP" uses the refresh-token renewal; any other value,
     * including "UN_AUTHORIZED" set by clearSession, takes the plain renewal route.
     */
    public final void renewAccessToken() {
        if (CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_FP")) {
            login(GrantType.RENEWAL_ACCESS_TOKEN_WITH_REFRESH_TOKEN, null, null);
        } else {
            login(GrantType.RENEWAL_ACCESS_TOKEN, null, null);
        }
    }

    @Override
    public final void release() {
        // Only the static reference is cleared; callbacks still running hold their own
        // LoginManager and can write to it after release.
        instance = null;
    }

    /**
     * Static path that creates the shared instance like getInstance, then signs in with the
     * username and password held in the user data of CheckoutFlowData.
     */
    public static void loginWithStoredCredentials() {
        CheckoutCallback userData = CheckoutFlowData.getInstance().getUserData();
        if (instance == null) {
            instance = new LoginManager();
        }
        LoginManager loginManager = instance;
        String username = userData.getUserName();
        String password = userData.getPassword();
        loginManager.login(GrantType.PASSWORD, username, password);
    }

    public final void loginWithPassword(String username, String password) {
        login(GrantType.PASSWORD, username, password);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Resets only the flow and auth type in CheckoutFlowData; tokens kept by SessionManager are
     * not touched here.
     */
    public static void clearSession() {
        CheckoutFlowData.getInstance().setStartedFlow("NONE");
        CheckoutFlowData.getInstance().setAuthType("UN_AUTHORIZED");
    }

    public final List<TncEntry> getTncEntries() {
        return this.tncEntries;
    }

    /**
     * Maps an OTP error code to flow events. VMG-00208 and VMG-00209 set the PasswordManager
     * message, fire event 23 and post error 31; VMG-00214 posts error 31 with the server message;
     * VMG-00218 fires event 15 and then posts it; any other code, null included, posts the generic
     * error. Matching is case-insensitive.
     */
    private static void handleOtpFailure(ApiResponse apiResponse, String errorCode) {
        if (!"VMG-00208".equalsIgnoreCase(errorCode) && !"VMG-00209".equalsIgnoreCase(errorCode)) {
            if ("VMG-00214".equalsIgnoreCase(errorCode)) {
                EventBus.getInstance().notifyListeners(new Event(31, ApiConstants.getErrorResId(apiResponse)));
                return;
            }
            if ("VMG-00218".equalsIgnoreCase(errorCode)) {
                FlowController.getInstance().handleEvent(15);
                EventBus.getInstance().notifyListeners(new Event(31, ApiConstants.getErrorResId(apiResponse)));
                return;
            }
            EventBus.getInstance().notifyListeners(new Event(31, R.string.vco_common_error_generic));
            return;
        }
        PasswordManager.getInstance().setErrorMessage(ApiConstants.getErrorResId(apiResponse));
        FlowController.getInstance().handleEvent(23);
        EventBus.getInstance().notifyListeners(new Event(31, ApiConstants.getErrorResId(apiResponse)));
    }

    /**
     * Dispatches on the login status of a full sign-in reply; a null status or one not handled in
     * the switch ends in the same SIGNIN_FAILURE event 4.
     */
    private void handleLoginResponse(LoginResponse loginResponse, String username) {
        CheckoutFlowData.getInstance();
        if (loginResponse.getStatus() != null) {
            Analytics2.getInstance();
            // The username is sent to analytics only as an MD5 hex digest, recorded before the
            // status is dispatched.
            Analytics2.setDimension(44, AddressLines.md5Hex(username));
            switch (loginResponse.getStatus()) {
                case LOGIN_SUCCESS:
                    // The auth type was set from the grant type in onSuccess just before this
                    // call, so a refresh-token login posts event 43 while a password login runs
                    // completeSignIn.
                    if (CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_FP")) {
                        EventBus.getInstance().notifyListeners(new Event(43));
                    } else {
                        completeSignIn();
                    }
                    CampaignManager.getInstance().trackOrQueueEvent("LOGIN", "", "");
                    return;
                case CHALLENGE:
                    // Challenge setup is marked in CheckoutFlowData before phase 3 and event 38,
                    // so the flow enters the challenge with that state already in place.
                    CheckoutFlowData.getInstance().startChallengeFlow();
                    FlowController.getInstance().setPhase(3);
                    FlowController.getInstance().handleEvent(38);
                    Analytics2.getInstance().trackSuccess("Receive verification code");
                    return;
                case ACCEPT_NEW_TERMS:
                    // The entries are stored before event 26 so the terms step can read them
                    // through getTncEntries.
                    this.tncEntries = loginResponse.getTncEntryInfo();
                    FlowController.getInstance().setPhase(3);
                    FlowController.getInstance().handleEvent(26);
                    return;
                default:
                    new StringBuilder("Unknown Login Status received from back end services : ").append(loginResponse);
                    EventBus.getInstance().notifyListeners(new Event(4, new ErrorModel(0, R.string.vco_common_error_generic, R.string.vco_common_alert_signinFailureTitle, "SIGNIN_FAILURE")));
                    return;
            }
        }
        new StringBuilder("Unknown Login Status received from back end services : ").append(loginResponse);
        EventBus.getInstance().notifyListeners(new Event(4, new ErrorModel(0, R.string.vco_common_error_generic, R.string.vco_common_alert_signinFailureTitle, "SIGNIN_FAILURE")));
    }

    // Maps the first error detail's code to the message and title shown to the user
    private static void showLoginError(ApiResponse apiResponse) {
        // With no error body, or a blank first code, the model is the generic SIGNIN_FAILURE one;
        // a code not listed below gets the generic text tagged "UNKNOWN". For example VMG-00216
        // gives the forgot-password info text under the forgot-password question title, and
        // VMG-00203 to VMG-00205 all give the same model.
        ErrorResponse errorResponse2 = apiResponse.getErrorResponse2();
        ErrorModel errorModel;
        if (errorResponse2 != null) {
            String code = null;
            if (errorResponse2.getDetails() != null && errorResponse2.getDetails().size() > 0) {
                code = ((ErrorResponse.ErrorResponseDetail) errorResponse2.getDetails().get(0)).location;
            }
            if (AddressLines.isBlank(code)) {
                errorModel = new ErrorModel(0, R.string.vco_common_error_generic, R.string.vco_common_alert_signinFailureTitle, "SIGNIN_FAILURE");
            } else if ("VMG-00215".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_common_error_signinLoginFailed, R.string.vco_login_label_forgot_pwd_ques, "SIGNIN_FAILURE");
            } else if ("VMG-00216".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_login_label_forgot_pwd_info, R.string.vco_login_label_forgot_pwd_ques, "SIGNIN_FAILURE");
            } else if ("VMG-00201".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_login_label_reset_pwd_info, R.string.vco_login_label_reset_your_pwd, "ACCOUNT_LOCKED_TEMP");
            } else if ("VMG-00202".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_login_label_cust_support_help, R.string.vco_login_label_reset_your_pwd, "ACCOUNT_LOCKED_PERM");
            } else if ("VMG-00203".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_login_label_cust_support_help, R.string.vco_login_label_contact_cust_support, "ACCOUNT_LOCKED_PERM");
            } else if ("VMG-00204".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_login_label_cust_support_help, R.string.vco_login_label_contact_cust_support, "ACCOUNT_LOCKED_PERM");
            } else if ("VMG-00205".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_login_label_cust_support_help, R.string.vco_login_label_contact_cust_support, "ACCOUNT_LOCKED_PERM");
            } else if ("VMG-00209".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_login_label_device_lock, R.string.vco_login_label_device_lock, "ACCOUNT_LOCKED_PERM");
            } else if ("VMG-00299".equalsIgnoreCase(code)) {
                errorModel = new ErrorModel(0, R.string.vco_common_error_generic, R.string.vco_login_label_contact_cust_support, "ACCOUNT_LOCKED_PERM");
            } else {
                errorModel = new ErrorModel(0, R.string.vco_common_error_generic, R.string.vco_common_alert_signinFailureTitle, "UNKNOWN");
            }
        } else {
            errorModel = new ErrorModel(0, R.string.vco_common_error_generic, R.string.vco_common_alert_signinFailureTitle, "SIGNIN_FAILURE");
        }
        // Every path posts exactly one event 4 carrying the chosen model.
        EventBus.getInstance().notifyListeners(new Event(4, errorModel));
    }
}
