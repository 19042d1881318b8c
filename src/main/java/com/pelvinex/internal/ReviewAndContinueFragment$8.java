/*
 * Dialog button handler that cancels the purchase through the fragment's static cancelPurchase,
 * whichever button was pressed.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;

final class ReviewAndContinueFragment$8 implements DialogInterface.OnClickListener {

    private ReviewAndContinueFragment fragment;

    ReviewAndContinueFragment$8(ReviewAndContinueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReviewAndContinueFragment.cancelPurchase();
    }
}
