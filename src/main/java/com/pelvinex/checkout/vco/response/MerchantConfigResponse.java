/*
 * Parsed answer of the merchant service: a merchant status, plus a configuration block with
 * country, names, data level, logo, tokenization, payment options, shipping, billing and 3-D
 * Secure settings. None of the classes here has a setter, so their values come only from whatever
 * fills the object, such as a JSON parser. Any part missing from the body stays null, or false or
 * 0 for the primitive fields. Callers therefore null-check each nested block before they read it.
 */
package com.pelvinex.checkout.vco.response;

import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingConfig;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentOptions;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingConfig;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ThreeDSSetup;
import com.pelvinex.internal.Status2;

/** The merchant's status and configuration, as the merchant service sends them. */
public class MerchantConfigResponse extends ServiceResponse {
    private Status2 merchantStatus;
    private MerchantConfiguration merchantConfig;

    public Status2 getMerchantStatus() {
        return merchantStatus;
    }

    public MerchantConfiguration getMerchantConfig() {
        return merchantConfig;
    }

    /**
     * Read-only view of the merchant's settings. Every reference getter can return null when its
     * block is absent.
     */
    public static class MerchantConfiguration {
        private String merchantCountry;
        private String profileName;
        private String displayName;
        private String dataLevel;
        /**
         * A primitive int, so a missing value reads as 0 instead of null.
         */
        private int logoResourceId;
        private Tokenization tokenization;
        private PaymentOptions paymentOptions;
        private ShippingConfig shippingConfig;
        private BillingConfig billingConfig;
        /**
         * Shares the ThreeDSSetup type used on intents; it is null when the merchant response has
         * no 3-D Secure block.
         */
        private ThreeDSSetup threeDSSetup;

        public String getMerchantCountry() {
            return merchantCountry;
        }

        public String getProfileName() {
            return profileName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDataLevel() {
            return dataLevel;
        }

        public int getLogoResourceId() {
            return logoResourceId;
        }

        public Tokenization getTokenization() {
            return tokenization;
        }

        public PaymentOptions getPaymentOptions() {
            return paymentOptions;
        }

        public ShippingConfig getShippingConfig() {
            return shippingConfig;
        }

        public BillingConfig getBillingConfig() {
            return billingConfig;
        }

        public ThreeDSSetup getThreeDSSetup() {
            return threeDSSetup;
        }
    }

    /**
     * Wraps a single flag. When the body omits it, isEnabled reads false, which callers cannot
     * tell apart from an explicit false.
     */
    public static class Tokenization {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }
}
