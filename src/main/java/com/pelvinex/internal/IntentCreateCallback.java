/*
 * Handles an intent-create response by refreshing card art through
 * NavigationController.updateCardArt when the body has no error status. The IntentData it builds
 * is discarded, so nothing is stored or navigated.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.response.walletservice.IntentCreateResponse;

final class IntentCreateCallback extends ResponseHandler2<IntentCreateResponse> {
    private NavigationController navigator;
    IntentCreateCallback(NavigationController navigationController) {
        this.navigator = navigationController;
    }

    @Override
    public final void onSuccess(ApiResponse<IntentCreateResponse> result) {
        super.onSuccess(result);
        IntentCreateResponse response = result.getData();
        // Failures and error-status bodies get only ResponseHandler2's default handling.
        if (response != null && response.getResponseStatus() == null) {
            new IntentData(response);
            NavigationController.updateCardArt(response);
        }
    }

    @Override
    public final void onFailure(ApiResponse<IntentCreateResponse> result) {
        super.onFailure(result);
    }
}
