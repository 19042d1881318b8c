/*
 * Handles focus changes on the CVV field. Losing focus validates it, records the result in
 * focusableIds and shows a field error on failure. Gaining focus sets the CVV length and icon for
 * the detected brand, and marks a field that last failed with the error background. The hint then
 * uses the detected brand's secondary CVV text.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.R;

final class CvvFocusListener extends BaseFragment.FieldWatcher
{
    private AddPaymentFragment fragment;

    CvvFocusListener(AddPaymentFragment addPaymentFragment)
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
            boolean flag1 = fragment.validateCvv();
            fragment.focusableIds.put(fragment.cvvField.getId(), flag1);
            if (!flag1)
            {
                AddressLines.setFieldError(fragment.cvvField, fragment.cvvError);
            }
        } else
        {
            AddPaymentFragment.updateCvvLength(fragment, fragment.detectedBrand);
            fragment.updateCvvIcon();
            if (!fragment.focusableIds.get(fragment.cvvField.getId()))
            {
                AddressLines.setErrorBackground(fragment.cvvField, fragment.cvvField.hasFocus());
            }
        }
        fragment.updateFieldHint(fragment.cvvField, fragment.cvvHint, R.string.vco_pi_hint_cardCvv, AddPaymentFragment.getCvvHintResource(fragment.detectedBrand), flag);
    }
}
