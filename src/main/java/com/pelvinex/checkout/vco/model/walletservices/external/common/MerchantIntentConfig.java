/*
 * Bundles a merchant's checkout settings: tokenization, 3-D Secure setup, shipping, billing and
 * payment constraints, a data level, a display name and a logo resource id. Every accessor is a
 * plain get or set with no defaulting. Object getters return null until set, unlike
 * BillingConstraints.getAcceptedRegions, which creates an empty list holder on first read.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

import com.pelvinex.internal.TokenizationSetting;

public class MerchantIntentConfig {
    private static final long serialVersionUID = 66436L;

    private TokenizationSetting tokenizationSetup;

    private String externalProfileId;

    private ThreeDSSetup threeDSSetup;

    /**
     * ShippingConstraints.isRegionAccepted reads its acceptedRegions without creating one, so a
     * ShippingRegionList must be set before a country is checked.
     */
    private ShippingConstraints shippingConstraints;

    /**
     * BillingConstraints.isRegionAccepted compares country codes ignoring case, so "us" matches a
     * region "US". With no regions listed, it returns false.
     */
    private BillingConstraints billingConstraints;

    private PaymentOptions paymentConstraints; 

    private String datalevel;

    private String displayName;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int logoResourceId;

    final public TokenizationSetting getTokenizationSetup() {
        return tokenizationSetup;
    }

    final public void setTokenizationSetup(TokenizationSetting tokenizationSetup) {
        this.tokenizationSetup = tokenizationSetup;
    }

    final public String getExternalProfileId() {
        return externalProfileId;
    }

    final public void setExternalProfileId(String externalProfileId) {
        this.externalProfileId = externalProfileId;
    }

    final public ThreeDSSetup getThreeDSSetup() {
        return threeDSSetup;
    }

    final public void setThreeDSSetup(ThreeDSSetup threeDSSetup) {
        this.threeDSSetup = threeDSSetup;
    }

    final public ShippingConstraints getShippingConstraints() {
        return shippingConstraints;
    }

    final public void setShippingConstraints(ShippingConstraints shippingConstraints) {
        this.shippingConstraints = shippingConstraints;
    }

    final public BillingConstraints getBillingConstraints() {
        return billingConstraints;
    }

    final public void setBillingConstraints(BillingConstraints billingConstraints) {
        this.billingConstraints = billingConstraints;
    }
    
    final public PaymentOptions getPaymentConstraints() {
        return paymentConstraints;
    }

    final public void setPaymentConstraints(PaymentOptions paymentConstraints) {
        this.paymentConstraints = paymentConstraints;
    }

    public final String getDatalevel() {
        return datalevel;
    }

    public final void setDatalevel(String datalevel) {
        this.datalevel = datalevel;
    }
    
    final public String getDisplayName() {
        return displayName;
    }

    final public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    final public int getLogoResourceId() {
        return logoResourceId;
    }

    final public void setLogoResourceId(int logoResourceId) {
        this.logoResourceId = logoResourceId;
    }

}
