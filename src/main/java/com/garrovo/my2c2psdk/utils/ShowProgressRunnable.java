/*
 * Runnable that shows a ProgressDialogFragment with the given message under the tag that
 * DismissProgressRunnable looks up. It skips the show when the activity is already finishing.
 */
package com.garrovo.my2c2psdk.utils;

import android.support.v4.app.FragmentActivity;

import com.garrovo.my2c2psdk.payment.ProgressDialogFragment;

final class ShowProgressRunnable implements Runnable
{
    private final String message;
    private final FragmentActivity activity;

    ShowProgressRunnable(FragmentActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run()
    {
        if (activity.isFinishing()) {
            return;
        }

        ProgressDialogFragment progress = ProgressDialogFragment.withMessage(message);

        // This tag must stay equal to the one in DismissProgressRunnable, or hideProgressDialog
        // will not find this fragment.
        progress.show(
            activity.getSupportFragmentManager(),
            DialogUtils.class.getName() + ":progress"
        );
    }
}
