package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentType;

import java.util.ArrayList;
import java.util.List;

import com.pelvinex.checkout.vco.model.walletservices.external.common.MerchantIntentConfig;

/**
 * The Class MerchantConfig.
 */
public final class MerchantConfig extends MerchantIntentConfig {
    /** The serial version UID. */
    private static final long serialVersionUID = 66436L;

    /** The new user welcome message. */
    private String newUserWelcomeMessage;

    /** The new user welcome message description for V.me consumer. */
    private String newUserWelcomeMessageDescription;

    /** defaultProfile. */
    private boolean defaultProfile;

    /** logo. */
    private MerchantConfig.Logo logo;

    /** bannerURL. */
    private String bannerURL;

    /** The customer support URL. */
    private String customerSupportUrl;

    /** The merchant country code. */
    private String merchantCountryCode;
    /** widgetStyle. */
    private String widgetStyle;

    /** clientId. */
    private String clientId;

    /**
     * Gets merchand country code.
     *
     * @return merchantCountryCode
     */
    public final String getMerchantCountryCode() {
        // May be null when the merchant configuration omitted the country.
        return merchantCountryCode;
    }

    /**
     * Gets logo.
     *
     * @return logo
     */
    public final MerchantConfig.Logo getLogo() {
        // May be null; callers must check before reading the display name.
        return logo;
    }

    /**
     * The card brands the merchant accepts, from its payment constraints.
     *
     * @return brand codes such as "VISA"
     */
    public final List<String> getAcceptedBrands() {
        List<String> brands = new ArrayList<String>();
        if (getPaymentConstraints() != null && getPaymentConstraints().getPaymentTypes() != null) {
            for (PaymentType paymentType : getPaymentConstraints().getPaymentTypes().getPaymentType()) {
                brands.add(paymentType.getCardBrand());
            }
        }
        return brands;
    }

    /**
     * Logos.
     */
    public static final class Logo {

        /** serialVersionUID. */
        private static final long serialVersionUID = 66436L;

        /** url. */
        private String url;

        /** displayName. */
        private String displayName;

        /**
         * getDisplayName.
         *
         * @return  displayName
         */
        public String getDisplayName() {
            // Only the display name is exposed; the url field has no accessor here.
            return displayName;
        }
    }

}
