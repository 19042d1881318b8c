/*
 * Forwards a click on its view to cancelTransaction of the My3DSActivity given at construction.
 */
package com.garrovo.my2c2psdk.cores;

import android.view.View;

final class ActivityCancelListener
        implements View.OnClickListener
{
    private My3DSActivity activity;


    ActivityCancelListener(My3DSActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v)
    {
        activity.cancelTransaction();
    }
}
