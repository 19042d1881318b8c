/*
 * Continue button handler. It logs the click as "Update and continue" in the EditPaymentInstrument
 * flow and as "Continue" otherwise, then submits the form.
 */
package com.pelvinex.internal;

import android.view.View;

final class ContinueClickListener
    implements android.view.View.OnClickListener
{
    private AddPaymentFragment fragment;

    ContinueClickListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onClick(View view)
    {
        Analytics2 analytics2 = Analytics2.getInstance();
        String s;
        // flow is dereferenced here, so it must be non-null when this button is clicked.
        if (fragment.flow.equals("EditPaymentInstrument"))
        {
            s = "Update and continue";
        } else
        {
            s = "Continue";
        }
        analytics2.trackButtonClick(s);
        AddPaymentFragment.submitForm(fragment);
    }
}
