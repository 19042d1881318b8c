package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class PartialShippingAddress {
    private static final long serialVersionUID = 66436L;
    private String countryCode;
    private String postalCode;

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
     * Gets the value of the postalCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getPostalCode() {
        return postalCode;
    }

}
