/*
 * Maps each supported checkout language to its two-letter code and back.
 */
package com.pelvinex.internal;

/**
 * The languages the checkout speaks; getCode() is the ISO 639-1 code.
 */
public enum LanguageInfo {
    ENGLISH("en"),
    SPANISH("es"),
    FRENCH("fr"),
    PORTUGUESE("pt"),
    CHINESE("zh"),
    POLISH("pl"),
    UKRAINIAN("uk"),
    ARABIC("ar");

    private final String code;

    LanguageInfo(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    static LanguageInfo fromCode(String code) {
        for (LanguageInfo language : values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        // Any code not listed falls back to ENGLISH, null included: "de" or null both give
        // ENGLISH.
        return ENGLISH;
    }
}
