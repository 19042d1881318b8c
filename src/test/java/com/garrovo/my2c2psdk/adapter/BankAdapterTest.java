/*
 * Checks that BankAdapter.Utils2.formatAmount writes an amount as twelve zero-padded digits of
 * minor units. The number of decimals comes from the currency code, not from the default locale.
 */
package com.garrovo.my2c2psdk.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BankAdapterTest {

    /** The request amount: minor units of the currency, no separator, 12 digits. */
    @Test
    public void formatAmountUsesTheCurrencysDecimalsInAnyLocale() {
        Locale locale = Locale.getDefault();
        try {
            // The German default locale uses a decimal comma, so any locale-dependent formatting
            // would show up in these results.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("000000001250", BankAdapter.Utils2.formatAmount("764", 12.5));
            assertEquals("000000012500", BankAdapter.Utils2.formatAmount("048", 12.5));
            assertEquals("000001234500", BankAdapter.Utils2.formatAmount("400", 1234.5));
            // For "392" no decimals are kept and 1234.5 rounds to 1235; for "764", 12.5 is scaled
            // by 100 to 1250.
            assertEquals("000000001235", BankAdapter.Utils2.formatAmount("392", 1234.5));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
