/*
 * Request body for creating an address under an intent: it carries the intent id, the address
 * itself and a flag asking for validation.
 */
package com.pelvinex.checkout.vco.request.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;

public class AddressCreateRequest {

    private static final long serialVersionUID = 66436L;

    private String intentId;
    private Address3 address;
    /**
     * Defaults to true, so validation is asked for unless a caller sets false; the boxed type also
     * lets null be stored.
     */
    private Boolean validate = true;

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public Address3 getAddress() {
        return address;
    }

    public void setAddress(Address3 address) {
        this.address = address;
    }

    public Boolean isValidate() {
        return validate;
    }

    public void setValidate(Boolean validate) {
        this.validate = validate;
    }
}
