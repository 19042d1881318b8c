/*
 * Base response for calls that return encrypted payment data: the encrypted payload and its key
 * travel as strings, next to a partial shipping address. GetPaymentDataResponse and
 * IntentUpdateResponse extend it, so fields added here appear in both.
 */
package com.pelvinex.checkout.vco.response.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PartialShippingAddress;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

public class EncPaymentDataResponse extends ServiceResponse {

    private static final long serialVersionUID = 66436L;

    private String encPaymentData;
    private String encKey;
    /**
     * Only part of a shipping address, as opposed to the full Address2 carried by
     * GetPaymentDataResponse.
     */
    private PartialShippingAddress partialShippingAddress;

    public PartialShippingAddress getPartialShippingAddress() {
        return partialShippingAddress;
    }

    public void setPartialShippingAddress(PartialShippingAddress partialShippingAddress) {
        this.partialShippingAddress = partialShippingAddress;
    }

    public String getEncPaymentData() {
        return encPaymentData;
    }

    public void setEncPaymentData(String encPaymentData) {
        this.encPaymentData = encPaymentData;
    }

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

}
