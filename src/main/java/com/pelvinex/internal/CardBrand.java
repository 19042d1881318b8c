package com.pelvinex.internal;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Each constant carries a display title used by getCardTitle.
 */
public enum CardBrand {
    VISA("Visa"), ELECTRON("Electron"), MASTERCARD("MasterCard"), DISCOVER("Discover"), AMEX("Amex"), ELO("Elo"), INVALID("Invalid");

    private String cardTitle;

    private CardBrand(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public final String getCardTitle() {
        return cardTitle;
    }

    /**
     * Matching is on the constant name after upper-casing with the root locale, so "amex" gives
     * AMEX but the title "MasterCard" must match MASTERCARD. Empty, null or unknown input gives
     * INVALID instead of throwing.
     */
    public static CardBrand parseCardBrand(final String cardBrand) {
        CardBrand brand;
        if (TextUtils.isEmpty(cardBrand)) {
            brand = CardBrand.INVALID;
        } else {
            try {
                brand = CardBrand.valueOf(cardBrand.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                brand = CardBrand.INVALID;
            }
        }
        return brand;
    }

}
