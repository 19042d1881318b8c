/*
 * Starts editing the selected card. It shows the foreground screen's progress indicator, then
 * passes the card and its billing address id to PaymentInstrumentManager.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.VisaActivity;

final class EditPaymentInstrumentTask implements Runnable {

    private FlowController flowController;

    EditPaymentInstrumentTask(FlowController flowController) {
        this.flowController = flowController;
    }

    @Override
    public final void run() {
        // The progress indicator is shown only when both the activity and a foreground fragment
        // exist; otherwise the edit still goes ahead without it.
        if (VisaActivity.getInstance() != null && VisaActivity.getInstance().getForegroundFragment() != null) {
            VisaActivity.getInstance().getForegroundFragment().setProgressVisible(true);
        }
        // Reads the selected card twice, so a card must be selected before this runs.
        PaymentInstrumentManager.getInstance().editPaymentInstrument(
                CheckoutFlowData.getInstance().getCurrentlySelectedPi(),
                CheckoutFlowData.getInstance().getCurrentlySelectedPi().getBillingAddressId());
    }
}
