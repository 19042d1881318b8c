/*
 * Dialog button handler that clears the login session and then tells VisaActivity the purchase was
 * cancelled, whichever button was pressed.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;

final class ReviewAndContinueFragment$10 implements DialogInterface.OnClickListener {

    private ReviewAndContinueFragment fragment;

    ReviewAndContinueFragment$10(ReviewAndContinueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LoginManager.getInstance().clearSession();
        ReviewAndContinueFragment.getVisaActivity().purchaseCancelled();
    }
}
