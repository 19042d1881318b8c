/*
 * Asks the hosting My3DSActivity to show its options when there are several. The cast fails if the
 * fragment sits in another activity.
 */
package com.garrovo.my2c2psdk.payment;

import com.garrovo.my2c2psdk.cores.My3DSActivity;

final class ThreeDSRunnable implements Runnable {
    private PaymentResponseCallback callback;
    ThreeDSRunnable(PaymentResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ((My3DSActivity) callback.paymentFragment.getActivity()).showOptionsIfMultiple();
    }
}
