package com.pelvinex.checkout.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.internal.AddressSaver;
import com.pelvinex.internal.CheckoutFlowData;
import com.pelvinex.internal.FlowController;

/**
 * The actions on a card or a billing address tapped on the review screen: edit it or delete it.
 * Closing the tray lets the next tap open it again. A tray that the system rebuilds after its
 * activity was recreated has lost them, and closes in the same way.
 */
public class ReviewAndContinueTrayActionsDialog extends DialogFragment {
    private PaymentCard card;
    private Address2 address;
    private CheckoutFlowData flowData;

    public ReviewAndContinueTrayActionsDialog() {
    }

    public ReviewAndContinueTrayActionsDialog(PaymentCard card, VisaActivity activity) {
        this.card = card;
        this.flowData = CheckoutFlowData.getInstance();
    }

    public ReviewAndContinueTrayActionsDialog(CheckoutFlowData flowData, Address2 address, VisaActivity activity) {
        this.flowData = flowData;
        this.address = address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system without the card or address it was opened on: nothing to act on.
        if (flowData == null) {
            CheckoutFlowData.getInstance().setAlreadyRnCActionTaken(false);
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] actions = {getString(R.string.vco_common_btn_edit), getString(R.string.vco_common_btn_delete)};
        return new AlertDialog.Builder(getActivity())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (card != null) {
                            flowData.setCurrentlySelectedPi(card);
                            FlowController.getInstance().handleEvent(which == 0 ? 11 : 31);
                        } else if (which == 0) {
                            flowData.setCurrentlySelectedShippingAddress(address);
                            FlowController.getInstance().handleEvent(16);
                        } else {
                            AddressSaver.getInstance().deleteAddress(address);
                        }
                    }
                })
                .setNegativeButton(R.string.vco_common_btn_cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (flowData != null) {
            flowData.setAlreadyRnCActionTaken(false);
        }
    }
}
