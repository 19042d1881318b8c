/*
 * Validates the expiration field when it loses focus, records the result in focusableIds, and
 * shows an alert on failure. When the field gains focus after a failed check, it gets the error
 * background. The primary and secondary expiration hints are then updated for the new focus state.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.R;

final class ExpirationFocusListener extends BaseFragment.FieldWatcher
{
    private AddPaymentFragment fragment;

    ExpirationFocusListener(AddPaymentFragment addPaymentFragment)
    {
        // Qualified super call, since FieldWatcher needs the enclosing fragment instance.
        addPaymentFragment.super();
        fragment = addPaymentFragment;
    }

    @Override
    public final void onFocusStateChanged(boolean flag)
    {
        if (!flag)
        {
            boolean flag1 = fragment.validateExpiration();
            fragment.focusableIds.put(fragment.expirationField.getId(), flag1);
            if (!flag1)
            {
                AddressLines.showAlert(fragment.expirationField, fragment.expirationError);
            }
        } else
        if (!fragment.focusableIds.get(fragment.expirationField.getId()))
        {
            AddressLines.setErrorBackground(fragment.expirationField, fragment.expirationField.hasFocus());
        }
        fragment.updateFieldHint(fragment.expirationField, fragment.expirationHint, R.string.vco_pi_textfieldHint_cardExpiration, R.string.vco_pi_hint_secondaryCardExpiration, flag);
    }
}
