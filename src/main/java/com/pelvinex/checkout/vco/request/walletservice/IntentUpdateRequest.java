/*
 * Request body for updating an intent with a payment instrument and shipping address given by id,
 * or with a flag and payload for a ThreeDS verification response.
 */
package com.pelvinex.checkout.vco.request.walletservice;

public class IntentUpdateRequest {

    private static final long serialVersionUID = 66436L;

    private String paymentInstrumentId;
    private String shippingAddressId;
    /**
     * A primitive, so it is false unless set; the accessors drop the leading "is", so the bean
     * property is threeDSVerificationResponse while the field is isThreeDSVerificationResponse.
     */
    private boolean isThreeDSVerificationResponse;
    private String paResPayload;

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public boolean isThreeDSVerificationResponse(){
        return isThreeDSVerificationResponse;
    }

    public void setThreeDSVerificationResponse(boolean isThreeDSVerificationResponse){
        this.isThreeDSVerificationResponse = isThreeDSVerificationResponse;
    }

    public String getPaResPayload(){
        return paResPayload;
    }

    public void setPaResPayload(String paResPayload){
        this.paResPayload = paResPayload;
    }
}
