package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class PartialPaymentInstrument {
    private String lastFourDigits;
    private PaymentType paymentType;

    /**
     * Gets the value of the lastFourDigits property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * Gets the value of the paymentType property.
     * 
     * @return
     *     possible object is
     *     {@link PaymentType }
     *     
     */
    final public PaymentType getPaymentType() {
        return paymentType;
    }

}
