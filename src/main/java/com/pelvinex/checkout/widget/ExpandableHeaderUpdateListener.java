/*
 * Used as the frame callback for ExpandableHeader's grow animation. Each frame writes the animated
 * integer into the root layout's height, then posts an ExpandableHeaderUpdateRunnable on the given
 * Handler so the layout request runs as its own message.
 */
package com.pelvinex.checkout.widget;

import android.animation.ValueAnimator;
import android.os.Handler;

final class ExpandableHeaderUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private Handler handler;
    final ExpandableHeader header;

    ExpandableHeaderUpdateListener(final ExpandableHeader header, final Handler handler) {
        this.header = header;
        this.handler = handler;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        header.mRootLayout.getLayoutParams().height = value;
        handler.post(new ExpandableHeaderUpdateRunnable(this));
    }
}
