package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

final class BiClosure5 implements Runnable {

    private FlowController flowController;

    BiClosure5(FlowController flowController) {
        this.flowController = flowController;
    }

    @Override
    public final void run() {
        PaymentInstrumentManager instance = PaymentInstrumentManager.getInstance();
        PaymentCard currentlySelectedPi = CheckoutFlowData.getInstance().getCurrentlySelectedPi();
        RequestFactory.createCardDeleteRequest(currentlySelectedPi.getId()).execute(new DeletePaymentInstrumentCallback(instance, currentlySelectedPi));
    }
}
