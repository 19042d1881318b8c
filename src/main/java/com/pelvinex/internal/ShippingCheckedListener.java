/*
 * Passes every checkbox change, on or off, to AddPaymentFragment.markFormDirty; the new checked
 * state itself is ignored.
 */
package com.pelvinex.internal;

import android.widget.CompoundButton;

final class ShippingCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    private AddPaymentFragment fragment;

    ShippingCheckedListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        AddPaymentFragment.markFormDirty(fragment);
    }
}
