/*
 * Holds one merchant profile. The API key and environment are fixed when the profile is made, and
 * every other setting keeps its field default (null, 0, false or an empty array) until a
 * ProfileBuilder setter replaces it. The builder creates the Profile at the start and writes its
 * private fields directly, so build hands back that same object rather than a new one. Country
 * supplies the code strings meant for the country arrays.
 */
package com.pelvinex.checkout;

/**
 * The merchant's profile for the SDK: API key and environment (the base URL of the checkout
 * server) plus the settings the merchant configuration fills in. Built with ProfileBuilder.
 */
public final class Profile {
    /**
     * Static, so the whole process shares one value rather than each profile holding its own; its
     * static getter reads it without an instance.
     */
    private static boolean tagForChildDirectedTreatment;
    private final String apiKey;
    private final String environment;
    private String profileName;
    private String displayName;
    private String dataLevel;
    /**
     * Stays 0 when setLogoResourceId is not called.
     */
    private int logoResourceId;
    private boolean enableTokenization;
    private boolean acceptCanadianVisaDebit;
    /**
     * The three arrays start empty rather than null, so a profile built without the matching
     * setter gives a zero-length array; passing null to a setter replaces that with null.
     */
    private String[] acceptedCardBrands = new String[0];
    private String[] acceptedShippingCountries = new String[0];
    private String[] acceptedBillingCountries = new String[0];
    private String merchantId;
    private String encryptionKey;
    private String externalClientId;
    private boolean fbTrackingEnabled;
    private String fbAdvertiserId;
    private String fbApplicationId;

    /**
     * Private, so a Profile can only be made through ProfileBuilder.
     */
    private Profile(String apiKey, String environment) {
        this.apiKey = apiKey;
        this.environment = environment;
    }

    /** The countries a merchant can accept, one field per ISO 3166 alpha-2 code. */
    public static final class Country {
        public static final String AE = "AE";
        public static final String AR = "AR";
        public static final String AU = "AU";
        public static final String BR = "BR";
        public static final String CA = "CA";
        public static final String CL = "CL";
        public static final String CN = "CN";
        public static final String CO = "CO";
        public static final String ES = "ES";
        public static final String FR = "FR";
        public static final String GB = "GB";
        public static final String HK = "HK";
        public static final String IE = "IE";
        public static final String IN = "IN";
        public static final String KW = "KW";
        public static final String MX = "MX";
        public static final String MY = "MY";
        public static final String NZ = "NZ";
        public static final String PE = "PE";
        public static final String PL = "PL";
        public static final String QA = "QA";
        public static final String SA = "SA";
        public static final String SG = "SG";
        public static final String UA = "UA";
        public static final String US = "US";
        public static final String ZA = "ZA";

        /**
         * Private constructor: Country only carries constants and cannot be instantiated from
         * outside.
         */
        private Country() {
        }
    }

    public static boolean getTagForChildDirectedTreatment() {
        return tagForChildDirectedTreatment;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getEnvironment() {
        return environment;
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

    public boolean isEnableTokenization() {
        return enableTokenization;
    }

    public boolean isAcceptCanadianVisaDebit() {
        return acceptCanadianVisaDebit;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it show in the
     * profile.
     */
    public String[] getAcceptedCardBrands() {
        return acceptedCardBrands;
    }

    public String[] getAcceptedShippingCountries() {
        return acceptedShippingCountries;
    }

    public String[] getAcceptedBillingCountries() {
        return acceptedBillingCountries;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getExternalClientId() {
        return externalClientId;
    }

    public boolean isFbTrackingEnabled() {
        return fbTrackingEnabled;
    }

    public String getFbAdvertiserId() {
        return fbAdvertiserId;
    }

    public String getFbApplicationId() {
        return fbApplicationId;
    }

    /**
     * Each setter writes into the one Profile made in the constructor and returns the builder for
     * chaining; setters called after build still change the profile already returned.
     */
    public static final class ProfileBuilder {
        private final Profile profile;

        public ProfileBuilder(String apiKey, String environment) {
            profile = new Profile(apiKey, environment);
        }

        public ProfileBuilder setProfileName(String profileName) {
            profile.profileName = profileName;
            return this;
        }

        public ProfileBuilder setDisplayName(String displayName) {
            profile.displayName = displayName;
            return this;
        }

        public ProfileBuilder setDataLevel(String dataLevel) {
            profile.dataLevel = dataLevel;
            return this;
        }

        public ProfileBuilder setLogoResourceId(int logoResourceId) {
            profile.logoResourceId = logoResourceId;
            return this;
        }

        public ProfileBuilder setEnableTokenization(boolean enableTokenization) {
            profile.enableTokenization = enableTokenization;
            return this;
        }

        public ProfileBuilder setAcceptCanadianVisaDebit(boolean accept) {
            profile.acceptCanadianVisaDebit = accept;
            return this;
        }

        /**
         * Stores the caller's array without copying it, so calling setCardBrands(brands) and then
         * assigning brands[0] also changes the profile's first accepted brand.
         */
        public ProfileBuilder setCardBrands(String[] cardBrands) {
            profile.acceptedCardBrands = cardBrands;
            return this;
        }

        /**
         * Expects ISO alpha-2 strings such as those in Country, e.g. new String[] {Country.US,
         * Country.CA}; they are stored as given, with no check against Country.
         */
        public ProfileBuilder setShippingCountries(String[] countries) {
            profile.acceptedShippingCountries = countries;
            return this;
        }

        public ProfileBuilder setBillingCountries(String[] countries) {
            profile.acceptedBillingCountries = countries;
            return this;
        }

        /**
         * Returns the same instance on every call, so two build calls give one shared Profile.
         */
        public Profile build() {
            return profile;
        }
    }
}
