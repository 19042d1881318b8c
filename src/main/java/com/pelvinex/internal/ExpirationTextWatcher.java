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
        fragment.expiration = fragment.applyFieldFormat(fragment.expirationField, fragment.expiration);
        if (fragment.focusableIds.get(fragment.expirationField.getId()) && editable.length() != 5)
        {
            if (editable.length() < 5)
            {
                AddPaymentFragment.refreshErrorState();
            }
        } else
        if (fragment.validateExpiration())
        {
            fragment.cvvField.requestFocus();
            if (TextUtils.isEmpty(fragment.nicknameError) && TextUtils.isEmpty(fragment.expirationError) && TextUtils.isEmpty(fragment.cvvError))
            {
                AddPaymentFragment.refreshErrorState();
            } else
            {
                AddPaymentFragment.refreshErrorState();
            }
        } else
        {
            AddPaymentFragment.refreshErrorState();
        }
        if (fragment.shouldUpdate && fragment.expirationField.isPrePopulated())
        {
            fragment.expirationField.setPrePopulatedFlag(false);
        }
    }
}
