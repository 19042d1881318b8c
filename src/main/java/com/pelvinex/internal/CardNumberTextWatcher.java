/*
 * Works on the CVV field after each non-empty change, even though it is named after the card
 * number. It stores the CVV text and validates it when the length matches the brand or the field
 * is marked invalid. If validation succeeds, focus moves to the nickname field.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextUtils;

final class CardNumberTextWatcher extends SimpleTextWatcher
{
    private AddPaymentFragment fragment;

    CardNumberTextWatcher(AddPaymentFragment addpaymentfragment)
    {
        fragment = addpaymentfragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Empty text, such as after the CVV is cleared, returns at once, so clearing never
        // triggers validation.
        if (editable.toString().isEmpty())
        {
            return;
        }
        fragment.cvv = fragment.readFieldValue(fragment.cvvField, fragment.cvv);
        // Skips validation while the field is marked valid and the length differs from the brand's
        // CVV length. With AMEX detected, 3 characters return here and the 4th goes on to
        // validate; with any other brand, the 3rd does.
        if (fragment.focusableIds.get(fragment.cvvField.getId()) && (!CardBrand.AMEX.equals(fragment.detectedBrand) || editable.length() != 4) && (CardBrand.AMEX.equals(fragment.detectedBrand) || editable.length() != 3))
        {
            // This length test only decides whether noOp runs; the method returns either way.
            if (editable.length() < 3 || CardBrand.AMEX.equals(fragment.cardBrand) && editable.length() == 3 || !CardBrand.AMEX.equals(fragment.cardBrand) && editable.length() == 4)
            {
                AddPaymentFragment.noOp();
            }
            return;
        }
        if (fragment.validateCvv())
        {
            fragment.nicknameField.requestFocus();
            // Removes any error indicator left on the field once the CVV validates.
            fragment.cvvField.setError(null);
            if (TextUtils.isEmpty(fragment.nicknameError) && TextUtils.isEmpty(fragment.expirationError) && TextUtils.isEmpty(fragment.cvvError))
            {
                AddPaymentFragment.noOp();
                return;
            }
            AddPaymentFragment.noOp();
            return;
        }
        AddPaymentFragment.noOp();
    }
}
