/*
 * Runs after a delay that OTPActivity's page client posts, and shows the cancel button again if a
 * page still counts as loading.
 */
package com.garrovo.my2c2psdk.cores;

import android.view.View;

final class HideCancelTask
        implements Runnable
{
    private OTPActivity.PageClient pageClient;


    HideCancelTask(OTPActivity.PageClient pageClient)
    {
        this.pageClient = pageClient;
    }


    @Override
    public final void run()
    {
        // Does nothing once onPageFinished has cleared pageLoading for an ordinary page.
        if ((pageClient.pageLoading) && (pageClient.activity.cancelButton != null)) {
            pageClient.activity.cancelButton.setVisibility(View.VISIBLE);
        }
    }
}
