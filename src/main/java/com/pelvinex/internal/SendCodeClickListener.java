/*
 * Handles the send button on OtpResendFragment by wrapping the code request in the fragment's
 * progress display and logging the click.
 */
package com.pelvinex.internal;

import android.view.View;

/**
 * Requests a new code: a password reset code in the forgot password flow, otherwise a new OTP challenge.
 */
final class SendCodeClickListener implements View.OnClickListener {
    final OtpResendFragment owner;

    SendCodeClickListener(OtpResendFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // onClearForm blanks the label that OtpResendFragment.update restores. onSaveCredentials
        // reads the owner's userId and isForgotPassword when the callback runs.
        owner.showProgress(new SignInCallback() {

            @Override
            public final void onClearForm() {
                owner.sendCodeButton.setText("");
            }

            @Override
            public final void onSaveCredentials() {
                if (owner.isForgotPassword) {
                    PasswordManager.getInstance().requestLostPassword(owner.userId, false);
                } else {
                    LoginManager.getInstance().requestLoginChallenge(false, owner.userId);
                }
            }
        });
        // The click is logged after showProgress returns.
        Analytics2.getInstance().trackButtonClick("Get New Reset Code");
    }
}
