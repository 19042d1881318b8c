/*
 * After each nickname edit, it stores the text. It validates when the field is marked invalid or
 * the nickname is longer than one character, and shows an alert on failure. It then sets the
 * pre-populated flag to whether the field holds any text.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextUtils;

final class NicknameTextWatcher extends SimpleTextWatcher
{
    private AddPaymentFragment fragment;

    NicknameTextWatcher(AddPaymentFragment addpaymentfragment)
    {
        fragment = addpaymentfragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        fragment.nickname = fragment.readFieldValue(fragment.nicknameField, fragment.nickname);
        // A field marked valid is not revalidated while the nickname has a single character; the
        // second character triggers validation.
        if (!fragment.focusableIds.get(fragment.nicknameField.getId()) || fragment.nickname.length() > 1)
        {
            if (fragment.validateNickname())
            {
                if (TextUtils.isEmpty(fragment.nicknameError) && TextUtils.isEmpty(fragment.expirationError) && TextUtils.isEmpty(fragment.cvvError))
                {
                    AddPaymentFragment.noOp();
                    // The field's error is removed only when the nickname, expiration and CVV
                    // errors are all empty.
                    fragment.nicknameField.setError(null);
                } else
                {
                    AddPaymentFragment.noOp();
                }
            } else
            {
                AddPaymentFragment.noOp();
                AddressLines.showAlert(fragment.nicknameField, fragment.nicknameError);
            }
        }
        // Non-empty text sets the flag true and empty text sets it false, so the flag tracks the
        // field content on every change.
        if (fragment.nicknameField.getText().toString().length() > 0)
        {
            fragment.nicknameField.setPrePopulatedFlag(true);
            return;
        }
        fragment.nicknameField.setPrePopulatedFlag(false);
    }
}
