/*
 * Result of updating an intent. To the inherited encrypted payment data it adds the payment method
 * type, a risk decision, ThreeDS flags and details, and a partial view of the payment instrument.
 */
package com.pelvinex.checkout.vco.response.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ThreeDSDetails;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PartialPaymentInstrument;

public class IntentUpdateResponse extends EncPaymentDataResponse {

    private static final long serialVersionUID = 66436L;

    private String paymentMethodType;
    /**
     * Both ThreeDS flags are primitives and read false until set, so an unset flag cannot be told
     * apart from an explicit false.
     */
    private boolean threeDSApplied;
    /**
     * A free-form string; this class does not limit it to any fixed set of values.
     */
    private String riskDecision;
    private boolean threeDSRequired;
    /**
     * Object form of the ThreeDS data, kept alongside the two flags; nothing here ties it to
     * threeDSRequired or threeDSApplied.
     */
    private ThreeDSDetails threeDSData;
    private PartialPaymentInstrument partialPaymentInstrument;

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public boolean isThreeDSApplied() {
        return threeDSApplied;
    }

    public void setThreeDSApplied(boolean threeDSApplied) {
        this.threeDSApplied = threeDSApplied;
    }

    public String getRiskDecision() {
        return riskDecision;
    }

    public void setRiskDecision(String riskDecision) {
        this.riskDecision = riskDecision;
    }

    public boolean isThreeDSRequired() {
        return threeDSRequired;
    }

    public void setThreeDSRequired(boolean threeDSRequired) {
        this.threeDSRequired = threeDSRequired;
    }

    public ThreeDSDetails getThreeDSData() {
        return threeDSData;
    }

    public void setThreeDSData(ThreeDSDetails threeDSData) {
        this.threeDSData = threeDSData;
    }

    public PartialPaymentInstrument getPartialPaymentInstrument() {
        return partialPaymentInstrument;
    }

    public void setPartialPaymentInstrument(PartialPaymentInstrument partialPaymentInstrument) {
        this.partialPaymentInstrument = partialPaymentInstrument;
    }
}
