/*
 * Robolectric tests of SecureEditText's validators and its card-network callback. field() builds a
 * fresh view holding the given text. Each validator is expected to return the text of an error
 * string resource, or null when the input passes. Expiry cases are built from the current year, so
 * they keep working as time passes.
 */
package com.garrovo.my2c2psdk.secure.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.utils.CardMasker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecureEditTextTest {
    /**
     * The application context, so getString() resolves the same resources the view uses.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SecureEditText field(String text) {
        SecureEditText field = new SecureEditText(context);
        field.setText(text);
        return field;
    }

    @Test
    public void cardNumberNeedsFourteenToSixteenDigitsAndLuhnForOpenLoop() {
        assertEquals(context.getString(R.string.my2c2pSDK_err_empty_card), field("").validateCardNumber(My2c2pSDK.CardType.OPEN_LOOP));
        // Twelve digits once the spaces are ignored, which is below the accepted length.
        assertEquals(context.getString(R.string.my2c2pSDK_err_card_length), field("4111 1111 1111").validateCardNumber(My2c2pSDK.CardType.OPEN_LOOP));
        // Sixteen digits that fail the Luhn check; on the next line the closed-loop type accepts
        // the same number because it skips that check.
        assertEquals(context.getString(R.string.my2c2pSDK_err_invalid_pan), field("4111 1111 1111 1112").validateCardNumber(My2c2pSDK.CardType.OPEN_LOOP));
        assertNull(field("4111 1111 1111 1112").validateCardNumber(My2c2pSDK.CardType.CLOSED_LOOP));
        assertNull(field("4111 1111 1111 1111").validateCardNumber(My2c2pSDK.CardType.OPEN_LOOP));
    }

    @Test
    public void cvvAndExpiryFollowTheCardNetwork() {
        assertEquals(context.getString(R.string.my2c2pSDK_err_empty_cvv2), field("").validateCVV(null, CardMasker.PaymentChannel.VISA));
        // The allowed CVV length depends on the network: three digits are refused for American
        // Express and four for Visa, while a null network accepts four and MPU accepts an empty
        // CVV.
        assertEquals(context.getString(R.string.my2c2pSDK_err_invalid_cvv2), field("123").validateCVV(null, CardMasker.PaymentChannel.AMERICAN_EXPRESS));
        assertNull(field("123").validateCVV(null, CardMasker.PaymentChannel.VISA));
        assertEquals(context.getString(R.string.my2c2pSDK_err_invalid_cvv2), field("1234").validateCVV(null, CardMasker.PaymentChannel.VISA));
        assertNull(field("1234").validateCVV(null, null));
        assertNull(field("").validateCVV(null, CardMasker.PaymentChannel.MPU));

        // Two-digit year, so "MM/YY" strings are built relative to today.
        int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
        // Month 13 is refused even in a future year, December of last year is expired, and January
        // of next year passes.
        assertEquals(context.getString(R.string.my2c2pSDK_err_invalid_expiry_date), field("13/" + (year + 1)).validateExpiryDate(null, null));
        assertEquals(context.getString(R.string.my2c2pSDK_err_invalid_expiry_date), field("12/" + (year - 1)).validateExpiryDate(null, null));
        assertNull(field("01/" + (year + 1)).validateExpiryDate(null, null));
    }

    @Test
    public void typingReportsTheCardNetwork() {
        final List<CardMasker.PaymentChannel> networks = new ArrayList<>();
        SecureEditText cardNo = field("");
        cardNo.setSecureEditTextChangedListener(networks::add);
        cardNo.setText("4111");
        cardNo.setText("6250");
        cardNo.setText("9512");
        // The last prefix typed reports MPU; the earlier prefixes are checked with contains(), so
        // the test does not depend on how many callbacks each setText causes.
        assertEquals(CardMasker.PaymentChannel.MPU, networks.get(networks.size() - 1));
        assertEquals(true, networks.contains(CardMasker.PaymentChannel.VISA) && networks.contains(CardMasker.PaymentChannel.UPOP));
    }
}
