/*
 * Request body for changing a payment instrument within an intent; it mirrors the create request
 * but carries PaymentInstrumentUpdateData for the changes.
 */
package com.pelvinex.checkout.vco.request.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentInstrumentUpdateData;

public class PaymentInstrumentUpdateRequest {

    private String intentId;
    /**
     * The billing address travels as an id only; no address data is embedded in this request.
     */
    private String billingAddressId;
    private PaymentInstrumentUpdateData paymentInstrument;

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public PaymentInstrumentUpdateData getPaymentInstrument() {
        return paymentInstrument;
    }

    public void setPaymentInstrument(PaymentInstrumentUpdateData paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }
}
