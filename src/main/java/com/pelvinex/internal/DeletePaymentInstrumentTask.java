/*
 * Deletes the card the flow has selected. It sends a delete request with the card's id and hands
 * the card to the callback, which reports the outcome.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

final class DeletePaymentInstrumentTask implements Runnable {

    private FlowController flowController;

    DeletePaymentInstrumentTask(FlowController flowController) {
        this.flowController = flowController;
    }

    @Override
    public final void run() {
        PaymentInstrumentManager instance = PaymentInstrumentManager.getInstance();
        PaymentCard currentlySelectedPi = CheckoutFlowData.getInstance().getCurrentlySelectedPi();
        // Expects a card to be selected: a null selection throws NullPointerException before any
        // request is made.
        RequestFactory.createCardDeleteRequest(currentlySelectedPi.getId()).execute(new DeletePaymentInstrumentCallback(instance, currentlySelectedPi));
    }
}
