/*
 * Forwards a tap on the send-code button to the owning fragment's email submission, then records
 * the click for analytics.
 */
package com.pelvinex.internal;

import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {
    private ForgotPasswordFragment owner;

    ForgotPasswordClickListener(ForgotPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.submitEmail(v);
        Analytics2.getInstance().trackButtonClick("Send Code");
    }
}
