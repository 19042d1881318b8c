/*
 * Dialog button handler that cancels the purchase. It clears the session through LoginManager's
 * static clearSession, then reports the cancellation to the activity.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;

final class PurchaseCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    private AddPaymentFragment fragment;

    PurchaseCancelListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        LoginManager.getInstance();
        LoginManager.clearSession();
        AddPaymentFragment.getVisaActivity().purchaseCancelled();
    }
}
