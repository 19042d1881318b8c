/*
 * Click listener that simply dismisses its dialog; showDialog uses it for the close button.
 */
package com.garrovo.my2c2psdk.utils;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
