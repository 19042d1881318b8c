/*
 * Handles the merchant configuration reply, which is step 1 of SDK start-up. On success the reply
 * is stored in CheckoutFlowData and folded into the session profile unless that is skipped. The
 * merchant status then decides the step: an inactive or pending merchant fails it, and any other
 * status starts a geo-IP lookup handled by LocationCallback and passes the step. A failed call
 * always fails step 1, after posting a tracking event whose flag is true only for HTTP 400 or 404.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.vco.response.LocationResponse;
import com.pelvinex.checkout.vco.response.MerchantConfigResponse;

final class MerchantConfigCallback extends ResponseHandler2<MerchantConfigResponse> {
    private SdkInitializer initializer;
    /**
     * When true, the reply is still stored but the session profile stays as the caller passed it.
     */
    private boolean skipConfigApply;

    MerchantConfigCallback(final SdkInitializer initializer, final boolean skipConfig) {
        this.initializer = initializer;
        skipConfigApply = skipConfig;
    }

    @Override
    public final void onSuccess(final ApiResponse<MerchantConfigResponse> response) {
        super.onSuccess(response);
        final MerchantConfigResponse configResponse = response.getData();
        CheckoutFlowData.getInstance().setMerchantConfigResponse(configResponse);

        // A step that failed first (the SDK version runs in parallel) has already released the
        // profile; like the other in-flight callbacks, this one then changes nothing.
        if (!skipConfigApply && SdkInitializer.hasProfile()) {
            SdkInitializer.applyMerchantProfile(configResponse);
        }

        if (Status2.INACTIVE.equals(configResponse.getMerchantStatus())) {
            SdkInitializer.postTrackingEvent(true);
            // An inactive merchant posts the tracking event with true and a pending one (below)
            // with false; both fail step 1, which tears initialization down.
            initializer.recordStepResult(1, false);
        } else if (Status2.PENDING.equals(configResponse.getMerchantStatus())) {
            SdkInitializer.postTrackingEvent(false);
            initializer.recordStepResult(1, false);
        } else {
            final SdkInitializer initializer1 = initializer;
            final String merchantCountry = configResponse.getMerchantConfig().getMerchantCountry();
            // figure out country code
            final ApiRequest.RequestBuilder<LocationResponse> locationRequest = new ApiRequest.RequestBuilder<>();
            locationRequest.url("/json/")
                    .method(HttpMethod.GET)
                    .interceptor(HttpClientRegistry.getInstance()
                            .getFreeGeoIpClient())
                    .responseType(LocationResponse.class)
                    .errorMessage(3, "false");

            locationRequest.build().execute(new LocationCallback(initializer1, merchantCountry));

            // Recorded right after the lookup is sent, without waiting for its reply; the lookup
            // only sets region, country and analytics and never affects this step.
            initializer.recordStepResult(1, true);
        }
    }

    @Override
    public final void onFailure(final ApiResponse<MerchantConfigResponse> response) {
        super.onFailure(response);
        new StringBuilder("doMerchantConfigCall Failed : ").append(response.getStatus());
        final ResponseStatus responseStatus = response.getResponseStatus2();
        if (responseStatus != null) {
            // 400 and 404 are treated like an inactive merchant (flag true); 401, any other status
            // and a missing response status all post false, and every branch fails step 1.
            if (responseStatus.getStatus() == 400 || responseStatus.getStatus() == 404) {
                SdkInitializer.postTrackingEvent(true);
                initializer.recordStepResult(1, false);
            } else if (responseStatus.getStatus() == 401) {
                SdkInitializer.postTrackingEvent(false);
                initializer.recordStepResult(1, false);
            } else {
                SdkInitializer.postTrackingEvent(false);
                initializer.recordStepResult(1, false);
            }
        } else {
            SdkInitializer.postTrackingEvent(false);
            initializer.recordStepResult(1, false);
        }
    }
}
