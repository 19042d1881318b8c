/*
 * Runnable that, when run, hands the shipping address currently selected in the checkout data to
 * AddressSaver in the shipping-address update mode, with the final flag set true.
 */
package com.pelvinex.internal;

final class UpdateShippingAddressTask implements Runnable {

    private FlowController flowController;

    UpdateShippingAddressTask(FlowController flowController) {
        this.flowController = flowController;
    }

    @Override
    public final void run() {
        AddressSaver.getInstance().submitAddress("SHIPPING_ADDRESS_UPDATE_MODE",
                CheckoutFlowData.getInstance().getCurrentlySelectedShippingAddress(), true);
    }
}
