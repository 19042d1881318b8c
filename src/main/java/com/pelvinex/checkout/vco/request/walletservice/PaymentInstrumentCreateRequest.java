/*
 * Request body for adding a payment instrument to an intent, tying it to the intent id and to a
 * billing address given by id.
 */
package com.pelvinex.checkout.vco.request.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressSelection;

public class PaymentInstrumentCreateRequest {

    private String intentId;
    private String billingAddressId;
    /**
     * Typed as AddressSelection rather than a card type; the getter and setter pass the object
     * through as is.
     */
    private AddressSelection paymentInstrument;


    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public AddressSelection getPaymentInstrument() {
        return paymentInstrument;
    }

    public void setPaymentInstrument(AddressSelection paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }
}
