/*
 * Holds relative paths for the checkout widget's web pages and redirects. Several of them contain
 * the literal tokens <COUNTRY> and <LOCALE>, some with <COUNTRY> twice, so every occurrence must
 * be replaced. All fields are public, static and mutable, so any class can overwrite them.
 */
package com.pelvinex.internal;

public final class PagePaths {
    /**
     * This field, resultsPath, termsPath and policyUpdatesPath are assigned in the static block
     * after the inline initializers, and they are null until the class is initialized.
     */
    public static String threeDsRedirectPath;
    public static String electronicCommunicationPath = "/<COUNTRY>/pages/electronic_communication?country=<COUNTRY>&locale=<LOCALE>&display=widget";
    public static String cookiePolicyPath = "/pages/cookie_policy?&country=<COUNTRY>&locale=<LOCALE>&display=widget";
    public static String privacyPath = "/<COUNTRY>/pages/privacy?country=<COUNTRY>&locale=<LOCALE>&display=widget";
    public static String resultsPath;
    public static String termsPath;

    public static String policyUpdatesPath;

    static {
        resultsPath = "/checkout-widget/androidresults/";
        termsPath = "/<COUNTRY>/pages/terms?country=<COUNTRY>&locale=<LOCALE>&display=widget";
        threeDsRedirectPath = "/checkout-widget/androidthreedsredirect";
        policyUpdatesPath = "/legal/policy_updates?display=widget&country=<COUNTRY>&locale=<LOCALE>";
    }
}
