/*
 * Full payment data response that builds on the inherited encrypted payload, key and partial
 * shipping address. It adds the creation timestamp, user data, client id, the card, the full
 * shipping address, the payment request, risk data and ThreeDS info. Every member is a plain
 * getter or setter with no checks, so any field never set reads as null.
 */
package com.pelvinex.checkout.vco.response.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.RiskData;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ThreeDSInfo;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.request.walletservice.PaymentRequest;
import com.pelvinex.internal.UserInfo;

public class GetPaymentDataResponse extends EncPaymentDataResponse {

    private static final long serialVersionUID = 66436L;

    /**
     * Boxed Long, so null means no timestamp was supplied; this class does not fix its unit or
     * epoch.
     */
    private Long creationTimeStamp;
    private UserInfo userData;
    private String externalClientId;
    private PaymentCard paymentInstrument;
    /**
     * Full Address2, while the inherited partialShippingAddress holds only part of one, so a
     * response can carry both forms side by side.
     */
    private Address2 shippingAddress;
    /**
     * Reuses the PaymentRequest type from the request package, so a change to that class changes
     * this response's shape too.
     */
    private PaymentRequest paymentRequest;
    private RiskData riskData;
    private ThreeDSInfo threeDS;

    public String getExternalClientId() {
        return externalClientId;
    }

    public void setExternalClientId(String externalClientId) {
        this.externalClientId = externalClientId;
    }

    public PaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    public UserInfo getUserData() {
        return userData;
    }

    public void setUserData(UserInfo userData) {
        this.userData = userData;
    }

    public Long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(Long value) {
        creationTimeStamp = value;
    }

    public PaymentCard getPaymentInstrument() {
        return paymentInstrument;
    }

    public void setPaymentInstrument(PaymentCard paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    public Address2 getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address2 shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public RiskData getRiskData() {
        return riskData;
    }

    public void setRiskData(RiskData riskData) {
        this.riskData = riskData;
    }

    public ThreeDSInfo getThreeDS() {
        return threeDS;
    }

    public void setThreeDS(ThreeDSInfo threeDS) {
        this.threeDS = threeDS;
    }

}
