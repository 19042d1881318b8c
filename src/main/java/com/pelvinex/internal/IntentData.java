/*
 * Wraps the response of an intent-create call and hands out its card and shipping-address lists,
 * which CheckoutFlowData reads for default-card lookup and scroll positions.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.response.walletservice.IntentCreateResponse;

import java.util.List;

public final class IntentData {

    private final IntentCreateResponse intentCreateResponse;

    /**
     * The response must not be null: both list getters dereference it, so a null response throws
     * on first list access.
     */
    public IntentData(final IntentCreateResponse intentCreateResponse) {
        this.intentCreateResponse = intentCreateResponse;
    }

    public final List<PaymentCard> getPaymentInstruments() {
        return intentCreateResponse.getPaymentInstruments();
    }

    public final List<Address2> getShippingAddresses() {
        return intentCreateResponse.getShippingAddresses();
    }

    public final IntentCreateResponse getIntentCreateResponse() {
        return intentCreateResponse;
    }
}
