/*
 * After each edit of the expiration field, it stores the text. It validates once five characters
 * are present, or whenever the field is marked invalid, and moves focus to the CVV field on
 * success. It also drops the pre-populated flag after the form has been marked dirty.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextUtils;

final class ExpirationTextWatcher extends SimpleTextWatcher
{
    private AddPaymentFragment fragment;

    ExpirationTextWatcher(AddPaymentFragment addpaymentfragment)
    {
        fragment = addpaymentfragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        fragment.expiration = fragment.readFieldValue(fragment.expirationField, fragment.expiration);
        // A field marked valid returns here at 4 characters without validating; the 5th character
        // triggers validation.
        if (fragment.focusableIds.get(fragment.expirationField.getId()) && editable.length() != 5)
        {
            if (editable.length() < 5)
            {
                AddPaymentFragment.noOp();
            }
        } else
        if (fragment.validateExpiration())
        {
            fragment.cvvField.requestFocus();
            if (TextUtils.isEmpty(fragment.nicknameError) && TextUtils.isEmpty(fragment.expirationError) && TextUtils.isEmpty(fragment.cvvError))
            {
                AddPaymentFragment.noOp();
            } else
            {
                AddPaymentFragment.noOp();
            }
        } else
        {
            AddPaymentFragment.noOp();
        }
        // A prefilled expiry stops counting as pre-populated once the form is dirty.
        if (fragment.dirty && fragment.expirationField.isPrePopulated())
        {
            fragment.expirationField.setPrePopulatedFlag(false);
        }
    }
}
