/*
 * Reports step 2 of SDK start-up from the SDK-version reply. The step succeeds only when the reply
 * carries a non-empty Android version list that does not contain "5.5.2". Any other reply posts a
 * tracking event with true and fails the step, which releases the initializer. A failed request
 * records success, so an unreachable version service never blocks start-up.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.response.SdkVersionResponse;

final class SdkVersionCallback extends ResponseHandler2<SdkVersionResponse> {
    private SdkInitializer initializer;

    SdkVersionCallback(final SdkInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public final void onSuccess(final ApiResponse<SdkVersionResponse> response) {
        super.onSuccess(response);
        final SdkVersionResponse sdkVersionResponse = response.getData();

        new StringBuilder(">onSuccess: doSdkVersionsSupportedCall ").append(response.getStatus());
        if (sdkVersionResponse != null && sdkVersionResponse.getAndroid() != null
                && sdkVersionResponse.getAndroid().getVersions() != null
                && !sdkVersionResponse.getAndroid().getVersions().isEmpty()
                && !sdkVersionResponse.getAndroid().getVersions().contains("5.5.2")) {
            initializer.recordStepResult(2, true);
            return;
        }
        SdkInitializer.postTrackingEvent(true);
        initializer.recordStepResult(2, false);
    }

    @Override
    public final void onFailure(final ApiResponse<SdkVersionResponse> response) {
        super.onFailure(response);
        initializer.recordStepResult(2, true);
    }
}
