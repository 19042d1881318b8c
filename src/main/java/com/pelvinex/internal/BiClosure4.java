package com.pelvinex.internal;

final class BiClosure4 implements Runnable {

    private FlowController flowController;

    BiClosure4(FlowController flowController) {
        this.flowController = flowController;
    }

    @Override
    public final void run() {
        AddressSaver.getInstance().saveAddress(CheckoutFlowData.getInstance().getCurrentlySelectedShippingAddress());
    }
}
