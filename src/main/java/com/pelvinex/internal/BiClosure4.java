package com.pelvinex.internal;

final class BiClosure4 implements Runnable {

    private FlowController flowController;

    BiClosure4(FlowController flowController) {
        this.flowController = flowController;
    }

    @Override
    public final void run() {
        AddressSaver.getInstance().submitAddress("SHIPPING_ADDRESS_UPDATE_MODE",
                CheckoutFlowData.getInstance().getCurrentlySelectedShippingAddress(), true);
    }
}
