/*
 * Each posted instance reaches the root layout through the listener's package-private header field
 * and the header's package-private mRootLayout, so all three classes must share this package.
 */
package com.pelvinex.checkout.widget;

/**
 * The {@link java.lang.Runnable} used by {@link com.pelvinex.checkout.widget.ExpandableHeaderUpdateListener} to request
 * a layout of the header's root layout after its height was changed.
 */
final class ExpandableHeaderUpdateRunnable implements Runnable {

    private ExpandableHeaderUpdateListener updateListener;

    ExpandableHeaderUpdateRunnable(ExpandableHeaderUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public final void run() {
        updateListener.header.mRootLayout.requestLayout();
    }

}
