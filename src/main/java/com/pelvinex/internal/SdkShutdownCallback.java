/*
 * Listens for log-event request results, and after a "CRASH" event shuts the SDK down whether the
 * request succeeded or failed; other tags only run the base handling.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.LogEventResponse;

final class SdkShutdownCallback extends ResponseHandler2<LogEventResponse> {

    private Analytics2 owner;
    private String event;

    SdkShutdownCallback(Analytics2 owner, String event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void onSuccess(ApiResponse<LogEventResponse> apiResponse) {
        super.onSuccess(apiResponse);
        // Compared with equals, so the tag must not be null; shutdown is skipped when no activity
        // instance exists.
        if (this.event.equals("CRASH") && VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().shutdownTheSdk();
        }
    }

    @Override
    public final void onFailure(ApiResponse<LogEventResponse> apiResponse) {
        super.onFailure(apiResponse);
        if (this.event.equals("CRASH") && VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().shutdownTheSdk();
        }
    }
}
