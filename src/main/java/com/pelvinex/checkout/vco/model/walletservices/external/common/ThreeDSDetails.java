package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class ThreeDSDetails {

    private static final long serialVersionUID = 66436L;
    private String acsURL;
    private String payload;

    /**
     * Gets the value of the acsURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getAcsURL() {
        return acsURL;
    }

    /**
     * Gets the value of the payload property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getPayload() {
        return payload;
    }

}
