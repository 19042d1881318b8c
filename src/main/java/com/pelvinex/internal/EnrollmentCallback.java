/*
 * Handles the reply to the account-creation request built by EnrollmentManager. On success it
 * records analytics, lets the session skip authentication, clears the cached checkout-flow
 * selections and logs in with the email and password taken from the request passed to the
 * constructor. On failure it posts an error event, so listeners learn of the result only through
 * EventBus.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.request.arm.EnrollUserRequest;
import com.pelvinex.checkout.vco.response.arm.EnrollUserResponse;

final class EnrollmentCallback extends ResponseHandler2<EnrollUserResponse> {

    /**
     * Kept so the success path can reuse the enrolled credentials, since the response itself is
     * not read for them.
     */
    private EnrollmentManager owner;
    private EnrollUserRequest request;

    EnrollmentCallback(EnrollmentManager owner, EnrollUserRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void onSuccess(final ApiResponse<EnrollUserResponse> result) {
        super.onSuccess(result);
        Analytics2.getInstance().trackFacebookEvent("VCO Android - Enrollment Complete");
        Analytics.getInstance().sendDeviceData(EnrollmentManager.getContext(), "vco-m004");
        SessionManager.getInstance().setBypassAuthentication(true);

        // Each pending billing address, payment instrument, backup and scroll position is reset so
        // the new account starts without leftovers from earlier screens.
        CheckoutFlowData.getInstance().setSignUpFlow(false);
        CheckoutFlowData.getInstance().setNewBillingAddressId(null);
        CheckoutFlowData.getInstance().setNewPaymentInstrument(null);
        CheckoutFlowData.getInstance().setNewAddressBackup(null);
        CheckoutFlowData.getInstance().setBABackup(null);
        CheckoutFlowData.getInstance().updateCardScrollPosition(false,null);
        CheckoutFlowData.getInstance().updateAddressScrollPosition(false,null);
        CheckoutFlowData.getInstance().updateAddressScrollPositionForPIFlow(false, null);
        // The request's email and password are wrapped, flagged as a new user and stored as flow
        // user data; the login call below reads them back from CheckoutFlowData, so setUserData
        // must run before it.
        CheckoutCallback merchantUserinfo = new CheckoutCallback(request.getVuser().getEmailAddress(),
                request.getVuser().getPassword());
        merchantUserinfo.markNewUser();
        CheckoutFlowData.getInstance().setUserData(merchantUserinfo);
        CheckoutFlowData.getInstance().setStartedFlow("REVIEW_CONTINUE");
        CheckoutFlowData.getInstance().setSignUpFlow(false);
        LoginManager.getInstance().loginWithPassword(CheckoutFlowData.getInstance().getUserData().getUserName(),
                CheckoutFlowData.getInstance().getUserData().getPassword());
        CampaignManager.getInstance().sendCampaignEvent("ENROLLMENT", "");

        Analytics2.getInstance().trackSuccess("Create Account");
    }

    @Override
    public final void onFailure(final ApiResponse<EnrollUserResponse> result) {
        // The error string resource is derived from the failed response by
        // ApiConstants.getErrorResId, unlike EnrollmentManager's fixed generic message.
        super.onFailure(result);
        EventBus.getInstance().notifyListeners(
                new Event(12, ApiConstants.getErrorResId(result)));
    }
}
