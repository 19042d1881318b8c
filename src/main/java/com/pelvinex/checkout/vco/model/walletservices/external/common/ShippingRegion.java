package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class ShippingRegion {

    private static final long serialVersionUID = 66436L;
    private String countryCode;

    /**
     * Gets the value of the countryCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getCountryCode() {
        return countryCode;
    }

    /**
     * Sets the value of the countryCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    final public void setCountryCode(String value) {
        this.countryCode = value;
    }

}
