package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class ShippingConstraints {

    private static final long serialVersionUID = 66436L;
    private Boolean collectShipping;
    private ShippingRegionList acceptedRegions;

    /**
     * Gets the value of the collectShipping property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    final public Boolean getCollectShipping() {
        return collectShipping;
    }

    /**
     * Sets the value of the collectShipping property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    final public void setCollectShipping(Boolean value) {
        this.collectShipping = value;
    }

    /**
     * Gets the value of the acceptedRegions property.
     * 
     * @return
     *     possible object is
     *     {@link ShippingRegionList }
     *     
     */
    final public ShippingRegionList getAcceptedRegions() {
        return acceptedRegions;
    }

    /**
     * Sets the value of the acceptedRegions property.
     * 
     * @param value
     *     allowed object is
     *     {@link ShippingRegionList }
     *     
     */
    final public void setAcceptedRegions(ShippingRegionList value) {
        this.acceptedRegions = value;
    }

    final public boolean isRegionAccepted(String iso2CountryCode) {
        boolean ret = false;
        for (ShippingRegion region : acceptedRegions.getRegion()) {
            if (region.getCountryCode().equalsIgnoreCase(iso2CountryCode)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

}
