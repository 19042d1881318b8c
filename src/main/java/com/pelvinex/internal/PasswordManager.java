/*
 * Runs the lost-password flow from a lazily created singleton: requestLostPassword sends a code
 * and records the user, verifyForgotPasswordToken checks the code and keeps it in verifiedCode,
 * and resetPassword sends that kept code with the new password. Each call posts JSON through
 * build, reports to the EventBus and moves FlowController on by event id. Failures pass through
 * failed, which ends the flow when the account is locked. The show methods add fragments to the
 * live VisaActivity and do nothing without one.
 */
package com.pelvinex.internal;

import android.os.Bundle;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.response.ErrorResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Forgot and reset password: shows the screens of the reset flow (phase 4 of FlowController) and
 * runs its three calls: send a reset code, check the code, set the new password.
 */
public final class PasswordManager extends SdkCore {
    private static PasswordManager instance;
    /** The text of the last error that locked the account. */
    private int errorMessage = R.string.vco_common_error_generic;
    /** The reset code the user entered, sent again with the new password. */
    private String verifiedCode;

    private PasswordManager() {
    }

    public static PasswordManager getInstance() {
        // Created on first use; release clears it, so the next call starts with no verified code
        // and the generic error text.
        if (instance == null) {
            instance = new PasswordManager();
        }
        return instance;
    }

    /** Shows the screen that sends a reset code to userId. */
    public final void showSignIn(String userId, boolean isSignInModel) {
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        // A Bundle lets the fragment get its arguments back if Android recreates it.
        args.putString("userId", userId);
        args.putBoolean("isSignInModel", isSignInModel);
        fragment.setArguments(args);
        show(fragment, true);
    }

    /** Shows the screen that asks for a new code after the last one expired. */
    public final void showForgotPassword(boolean isForgotPassword) {
        // Uses the user id kept in CheckoutFlowData, which requestLostPassword and a successful
        // verify both store.
        showForgotPassword(CheckoutFlowData.getInstance().getCurrentOTPUserId(), isForgotPassword);
    }

    public final void showForgotPassword(String userId, boolean isForgotPassword) {
        OtpResendFragment fragment = new OtpResendFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putBoolean("isForgotPassword", isForgotPassword);
        fragment.setArguments(args);
        show(fragment, true);
    }

    /** Shows the code entry screen once a code was sent; animated when it is newly sent. */
    public final void showResendConfirmation(boolean codeSent) {
        String userId = CheckoutFlowData.getInstance().getCurrentOTPUserId();
        // With no reset user yet, falls back on the session's user name, else the CheckoutFlowData
        // user.
        if (userId == null) {
            userId = SessionManager.getInstance().getAccountConfig();
        }
        // codeSent also serves as the animate flag of show.
        show(OtpFragment.newInstance(userId), codeSent);
    }

    public final void setErrorMessage(int resId) {
        errorMessage = resId;
    }

    /** Tells the user the account is locked, with the server's reason. */
    public final void showErrorMessage() {
        // Without a live activity no dialog appears, and errorMessage keeps its value.
        if (VisaActivity.getInstance() != null) {
            DialogHelper.showDialog(VisaActivity.getInstance(), R.layout.vco_exo_error_dialog,
                    R.string.vco_stepup_alertMessage_accountLocked, errorMessage, null, 0, null,
                    R.string.vco_common_btn_okay, "Account Locked").show();
        }
    }

    /** Sends a reset code to the user; on success the flow moves to code entry (event 14). */
    public final void requestLostPassword(final String userId, final boolean resend) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("userName", userId);
        // Stored before the request, so it is set even if the request fails.
        CheckoutFlowData.getInstance().setCurrentOTPUserId(userId);
        build("/consumer-api/v1/lostPassword", body, "Forgot Password Action", ApiConstants.lostPasswordOp)
                .execute(new ResponseHandler2<ServiceResponse>() {
                    @Override
                    public final void onSuccess(ApiResponse<ServiceResponse> response) {
                        super.onSuccess(response);
                        EventBus.getInstance().notifyListeners(new Event(49));
                        // A resend raises flow event 4, the same one a successful verify raises,
                        // instead of 14.
                        FlowController.getInstance().handleEvent(resend ? 4 : 14);
                    }

                    @Override
                    public final void onFailure(ApiResponse<ServiceResponse> response) {
                        super.onFailure(response);
                        // A failed code request becomes screen event 28.
                        failed(response, 28);
                    }
                });
    }

    /** Checks the reset code; on success the flow asks for the new password. */
    public final void verifyForgotPasswordToken(final String userId, final String code) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("userName", userId);
        body.put("code", code);
        build("/consumer-api/v1/lostPassword/verify", body, "Verify Reset Code Action", ApiConstants.forgotPasswordOp)
                .execute(new ResponseHandler2<ServiceResponse>() {
                    @Override
                    public final void onSuccess(ApiResponse<ServiceResponse> response) {
                        super.onSuccess(response);
                        // Only a successful check stores the code; resetPassword sends it back.
                        verifiedCode = code;
                        CheckoutFlowData.getInstance().setCurrentOTPUserId(userId);
                        EventBus.getInstance().notifyListeners(new Event(49));
                        FlowController.getInstance().handleEvent(4);
                    }

                    @Override
                    public final void onFailure(ApiResponse<ServiceResponse> response) {
                        super.onFailure(response);
                        // VMG-00218 skips failed: events 50 and 15 go out instead of 27, and no
                        // lock handling runs.
                        if ("VMG-00218".equals(errorCode(response))) {
                            EventBus.getInstance().notifyListeners(new Event(50));
                            FlowController.getInstance().handleEvent(15);
                        } else {
                            // Any other failure becomes screen event 27.
                            failed(response, 27);
                        }
                    }
                });
    }

    /** Sets the new password; the flow then signs the user in with it. */
    public final void resetPassword(final String userId, final String password) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("userName", userId);
        // This is null unless a verify succeeded since the last successful reset or release.
        body.put("code", verifiedCode);
        body.put("password", password);
        build("/consumer-api/v1/resetPassword", body, "Reset Password Action", ApiConstants.resetPasswordOp)
                .execute(new ResponseHandler2<ServiceResponse>() {
                    @Override
                    public final void onSuccess(ApiResponse<ServiceResponse> response) {
                        super.onSuccess(response);
                        // Cleared once used; a failed reset keeps it, so a retry sends the same
                        // code.
                        verifiedCode = null;
                        // The credentials and the changed flag are set before handleEvent(4), so
                        // whatever that event starts sees them.
                        CheckoutFlowData.getInstance().setUserData(new CheckoutCallback(userId, password));
                        CheckoutFlowData.getInstance().setPasswordChanged(true);
                        FlowController.getInstance().handleEvent(4);
                    }

                    @Override
                    public final void onFailure(ApiResponse<ServiceResponse> response) {
                        super.onFailure(response);
                        failed(response, 29);
                    }
                });
    }

    /**
     * Every password call is a POST with JSON headers, the session's correlation and X-THMID ids,
     * and error fields 2 to 4 set to the action name, "false" and the operation name.
     */
    private static ApiRequest<ServiceResponse> build(String url, Map<String, String> body, String action, String op) {
        ApiRequest.RequestBuilder<ServiceResponse> builder = new ApiRequest.RequestBuilder<>();
        builder.url(url).method(HttpMethod.POST)
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .jsonBody(body)
                .responseType(ServiceResponse.class)
                .errorMessage(2, action)
                .errorMessage(3, "false")
                .errorMessage(4, op);
        return builder.build();
    }

    /**
     * The VMG code is read from the location of the first error detail; the result is null when
     * there is no error body or no details.
     */
    private static String errorCode(ApiResponse response) {
        ErrorResponse error = response.getErrorResponse2();
        if (error != null && error.getDetails() != null && !error.getDetails().isEmpty()) {
            return error.getDetails().get(0).location;
        }
        return null;
    }

    /** A locked account also ends the flow (event 23); the screen always gets eventId. */
    private void failed(ApiResponse response, int eventId) {
        String code = errorCode(response);
        // Either code stores its error text for showErrorMessage and raises flow event 23 before
        // the screen event goes out.
        if ("VMG-00299".equals(code) || "VMG-00201".equals(code)) {
            setErrorMessage(ApiConstants.getErrorResId(response));
            FlowController.getInstance().handleEvent(23);
        }
        // Sent in every case, after a lock too, with the error's resource id from ApiConstants.
        EventBus.getInstance().notifyListeners(new Event(eventId, ApiConstants.getErrorResId(response)));
    }

    private static void show(BaseFragment fragment, boolean animate) {
        // Without a live activity the fragment is dropped.
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(fragment, true, animate);
        }
    }

    @Override
    public final void release() {
        // The next getInstance builds a fresh instance.
        instance = null;
    }
}
