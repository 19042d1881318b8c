/*
 * Dismisses the CvvDialog it was built with whenever its view is clicked.
 */
package com.garrovo.my2c2psdk.cores;

import android.view.View;

final class DismissClickListener
        implements View.OnClickListener
{
    private CvvDialog dialog;


    DismissClickListener(CvvDialog dialog)
    {
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
