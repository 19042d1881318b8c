/*
 * Dialog button handler that submits the payment form. In the EditPaymentInstrument flow with
 * unsaved changes, it first updates the card scroll position for the selected instrument.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;

final class ConfirmDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    private AddPaymentFragment fragment;

    ConfirmDialogListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Putting the literal first means a null flow simply fails the test instead of throwing.
        if ("EditPaymentInstrument".equals(fragment.flow) && fragment.dirty)
        {
            fragment.dataManager.updateCardScrollPosition(true, fragment.selectedInstrument);
        }
        AddPaymentFragment.submitForm(fragment);
    }
}
