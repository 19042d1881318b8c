/*
 * Validates the card number when its field loses focus, records the result in focusableIds under
 * the field id, and shows an alert on failure. When the field gains focus after a failed check, it
 * gets the error background. In both cases the hint is updated for the new focus state.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.R;

final class CardNumberFocusListener extends BaseFragment.FieldWatcher
{
    private AddPaymentFragment fragment;

    CardNumberFocusListener(AddPaymentFragment addPaymentFragment)
    {
        // Qualified super call: FieldWatcher is an inner class of BaseFragment and needs the
        // fragment as its enclosing instance.
        addPaymentFragment.super();
        fragment = addPaymentFragment;
    }

    @Override
    public final void onFocusStateChanged(boolean flag)
    {
        if (!flag)
        {
            fragment.updateCardBrand();
            boolean flag1 = fragment.validateCardNumber();
            fragment.focusableIds.put(fragment.cardNumberField.getId(), flag1);
            if (!flag1)
            {
                AddressLines.showAlert(fragment.cardNumberField, fragment.cardNumberError);
            }
        } else
        if (!fragment.focusableIds.get(fragment.cardNumberField.getId()))
        {
            AddressLines.setErrorBackground(fragment.cardNumberField, fragment.cardNumberField.hasFocus());
        }
        AddPaymentFragment.setSingleFieldHint(fragment, fragment.cardNumberField, fragment.cardNumberHint, R.string.vco_pi_hint_cardNumber, flag);
    }
}
