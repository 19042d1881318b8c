/*
 * Runnable that dismisses the progress dialog fragment added by ShowProgressRunnable, looking it
 * up by the same tag. It does nothing if the activity is finishing, if no fragment has that tag,
 * or if the tagged fragment is not a DialogFragment.
 */
package com.garrovo.my2c2psdk.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

final class DismissProgressRunnable implements Runnable
{
    private final FragmentActivity activity;

    DismissProgressRunnable(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (activity.isFinishing()) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment progressFragment = fragmentManager.findFragmentByTag(DialogUtils.class.getName() + ":progress");

        if (progressFragment != null) {
            if (progressFragment instanceof DialogFragment) {
                DialogFragment progress = (DialogFragment) progressFragment;
                progress.dismiss();
            }
        }
    }
}
