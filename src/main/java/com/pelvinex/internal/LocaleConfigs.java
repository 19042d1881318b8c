/*
 * Builds once, at class load, an ordered table from locale codes to LocaleTag objects and finds
 * tags by exact code or by a Locale with two fallbacks.
 */
package com.pelvinex.internal;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The locales the checkout supports (language-country codes such as "en-US"), each a LocaleTag.
 */
public final class LocaleConfigs {
    private static final String[] CODES = {"en-US", "es-US", "en-CA", "fr-CA", "en-GB", "en-IE", "en-AU", "en-NZ",
            "en-SG", "en-MY", "en-HK", "zh-HK", "zh-CN", "en-IN", "en-ZA", "en-AE", "ar-AE", "en-KW", "en-QA", "ar-SA",
            "es-ES", "es-MX", "es-AR", "es-CL", "es-PE", "es-CO", "pt-BR", "fr-FR", "pl-PL", "uk-UA"};
    private static final Map<String, LocaleTag> LOCALES = new LinkedHashMap<>();

    static {
        for (String code : CODES) {
            String[] parts = code.split("-");
            // Codes whose country AddressFormatter.countries lacks are skipped, so getByCode gives
            // null for them.
            CountryInfo country = AddressFormatter.countries.get(parts[1]);
            if (country != null) {
                Locale locale = new Locale(parts[0], parts[1]);
                // The display name is in the locale's own language, so "fr-CA" gets a French name.
                LOCALES.put(code, new LocaleTag(country, LanguageInfo.fromCode(parts[0]), code,
                        locale.getDisplayName(locale)));
            }
        }
    }

    private LocaleConfigs() {
    }

    public static LocaleTag getByCode(String code) {
        return LOCALES.get(code);
    }

    /** The tag of the locale, else of its country, else en-US. */
    public static LocaleTag findByLocale(Locale locale) {
        LocaleTag tag = LOCALES.get(locale.getLanguage() + "-" + locale.getCountry());
        if (tag == null) {
            // CODES order decides this fallback: a Locale de-CA finds no "de-CA" and gets en-CA,
            // which is listed before fr-CA.
            for (LocaleTag candidate : LOCALES.values()) {
                if (candidate.getCountry().getCountryCode().equals(locale.getCountry())) {
                    return candidate;
                }
            }
            // Neither language nor country matched, e.g. de-DE, so en-US is used.
            tag = LOCALES.get("en-US");
        }
        return tag;
    }
}
