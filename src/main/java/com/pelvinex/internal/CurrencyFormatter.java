package com.pelvinex.internal;

import android.support.annotation.NonNull;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Currency formatting logic
 *
 */
public final class CurrencyFormatter {

    /**
     * Compute the format based on currency code
     *
     * @param currencyCode currency code ISO alphabetic code ISO 4217
     * @param amount       amount as big decimal
     * @return currency string
     */
    public static String formatCurrency(final String currencyCode, @NonNull final BigDecimal amount) {

        if (currencyCode == null) {
            return "";
        }

        // The formatter uses the default locale, so the symbol and digit grouping follow the
        // device and not the currency.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());

        // KWD alone is formatted with the en-KW locale; the currency code must be a valid ISO 4217
        // code or Currency.getInstance throws.
        if (currencyCode.equals("KWD")) {
            formatter = NumberFormat.getCurrencyInstance(LocaleConfigs.getByCode("en-KW").toLocale());
        }

        formatter.setCurrency(Currency.getInstance(currencyCode));

        return formatter.format(amount);
    }
}
