/*
 * Runnable that shows an error alert on dialogActivity, with no other side effect. Its OK button
 * is wired to VisaActivity$6$2, which calls purchaseFailed(4) on the activity field.
 */
package com.pelvinex.checkout;

import android.app.AlertDialog;

final class VisaActivity$6 implements Runnable
{
	final VisaActivity activity;

    /**
     * The two activities may differ: the background flag is read from activity, while the dialog
     * is built on visaactivity.
     */
    VisaActivity$6(VisaActivity activity, VisaActivity visaactivity)
    {
        this.activity = activity;
        dialogActivity = visaactivity;
    }

	public final void run()
    {
        // When dialogActivity is null or mIsActivityInBackground is true, nothing is shown, so
        // purchaseFailed is never reached from this path.
        if(dialogActivity != null && !activity.mIsActivityInBackground)
            (new AlertDialog.Builder(dialogActivity)).setTitle(dialogActivity.getResources().getString(R.string.vco_common_error_somethingWentWrongTitle)).setMessage(dialogActivity.getResources().getString(R.string.vco_common_error_internalErrorCausedSdkExit)).setPositiveButton(dialogActivity.getResources().getString(R.string.vco_common_btn_okay), new VisaActivity$6$2(this)).show();
    }

    private VisaActivity dialogActivity;
}
