/*
 * Each constant holds a path template. buildUrl replaces <COUNTRY> and <LOCALE> in it with the
 * given locale's country code and code, then prefixes the current session profile's environment.
 */
package com.pelvinex.internal;

public enum LegalLink {

    TERMS_OF_SERVICE(PagePaths.termsPath),

    PRIVACY_POLICY(PagePaths.privacyPath),

    ELECTRONIC_DISCLOSURE(PagePaths.electronicCommunicationPath),

    UPDATED_TERMS_OF_SERVICE(PagePaths.policyUpdatesPath),

    COOKIE_POLICY(PagePaths.cookiePolicyPath);

    private String urlTemplate;

    LegalLink(final String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public final String buildUrl(final LocaleTag locale) {
        return SessionManager.getInstance().getProfile().getEnvironment() + urlTemplate.replaceAll("<COUNTRY>", locale.getCountry().getCountryCode()).replace("<LOCALE>", locale.getCode());
    }
}
