package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class BillingConstraints {

    private BillingRegionList acceptedRegions;

    /**
     * Gets the value of the acceptedRegions property.
     * 
     * @return
     *     possible object is
     *     {@link BillingRegionList }
     *     
     */
    final public BillingRegionList getAcceptedRegions() {
        if(acceptedRegions ==null){
            acceptedRegions = new BillingRegionList();
        }
        return acceptedRegions;
    }

    /**
     * Sets the value of the acceptedRegions property.
     * 
     * @param value
     *     allowed object is
     *     {@link BillingRegionList }
     *     
     */
    final public void setAcceptedRegions(BillingRegionList value) {
        this.acceptedRegions = value;
    }

    final public boolean isRegionAccepted(String iso2CountryCode) {
        boolean ret = false;
        if(acceptedRegions ==null){
            acceptedRegions = new BillingRegionList();
        }
        for (BillingRegion region : acceptedRegions.getRegion()) {
            if (region.getCountryCode().equalsIgnoreCase(iso2CountryCode)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

}
