package com.pelvinex.internal;

import com.pelvinex.checkout.VisaActivity;

final class BiClosure2 implements Runnable {

    private FlowController flowController;

    BiClosure2(FlowController flowController) {
        this.flowController = flowController;
    }

    @Override
    public final void run() {
        if (VisaActivity.getInstance() != null && VisaActivity.getInstance().getForegroundFragment() != null) {
            VisaActivity.getInstance().getForegroundFragment().setProgressVisible(true);
        }
        PaymentInstrumentManager.getInstance().editPaymentInstrument(
                CheckoutFlowData.getInstance().getCurrentlySelectedPi(),
                CheckoutFlowData.getInstance().getCurrentlySelectedPi().getBillingAddressId());
    }
}
