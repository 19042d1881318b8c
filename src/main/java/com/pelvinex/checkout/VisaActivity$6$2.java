/*
 * Click handler for the error dialog's OK button; it calls purchaseFailed(4) on the activity held
 * by the owning runnable.
 */
package com.pelvinex.checkout;

import android.content.DialogInterface;

final class VisaActivity$6$2 implements DialogInterface.OnClickListener
{
    VisaActivity$6$2(VisaActivity$6 this0)
    {
        owner = this0;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        owner.activity.purchaseFailed(4);
      return;
    }

    private VisaActivity$6 owner;
}
