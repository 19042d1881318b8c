/*
 * Dialog button handler that leaves the payment form without saving. In the edit flow it resets
 * the card scroll position, then navigates back and clears the pending billing address id and
 * payment instrument held in CheckoutFlowData.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;

final class EditDialogConfirmListener
    implements android.content.DialogInterface.OnClickListener
{
    private AddPaymentFragment fragment;

    EditDialogConfirmListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        if ("EditPaymentInstrument".equals(fragment.flow))
        {
            fragment.dataManager.updateCardScrollPosition(false, null);
        }
        fragment.goBack();
        // Both pending values are cleared, so nothing from the abandoned form stays in the shared
        // checkout data.
        CheckoutFlowData checkoutflowdata = CheckoutFlowData.getInstance();
        checkoutflowdata.setNewBillingAddressId(null);
        checkoutflowdata.setNewPaymentInstrument(null);
    }
}
