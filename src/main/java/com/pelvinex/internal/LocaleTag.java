/*
 * Pairs a country and a language with a code and a display label. toString returns the label, so
 * any view that renders objects through toString shows it, and toLocale builds a java.util.Locale
 * from the language code and the country code.
 */
package com.pelvinex.internal;

import java.util.Locale;

public final class LocaleTag {
    private String code;
    private String displayName;
    private CountryInfo country;
    private LanguageInfo language;

    /**
     * Package-private, so only classes in this package can create tags.
     */
    LocaleTag(CountryInfo country, LanguageInfo language, String code, String displayName) {
        this.displayName = displayName;
        this.code = code;
        this.country = country;
        this.language = language;
    }

    public final CountryInfo getCountry() {
        return this.country;
    }

    public final LanguageInfo getLanguage() {
        return this.language;
    }

    @Override
    public final String toString() {
        return this.displayName;
    }

    public final String getCode() {
        return this.code;
    }

    /**
     * Throws NullPointerException if the tag was built with a null country or language.
     */
    public final Locale toLocale() {
        return new Locale(this.language.getCode(), this.country.getCountryCode());
    }
}
