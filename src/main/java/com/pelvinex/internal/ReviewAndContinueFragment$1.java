/*
 * Click handler that moves checkout forward from the card carousel: with a selected card it stores
 * that card as the current payment instrument and sends event 11, and with no selection it sends
 * event 9.
 */
package com.pelvinex.internal;

import android.view.View;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

final class ReviewAndContinueFragment$1 implements View.OnClickListener {

    private ReviewAndContinueFragment fragment;

    ReviewAndContinueFragment$1(ReviewAndContinueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PaymentCard selectedCard = fragment.cardCarouselFragment.getSelectedCard();
        if (null != selectedCard) {
            // Save the selected card temporarily.
            CheckoutFlowData.getInstance().setCurrentlySelectedPi(selectedCard);
            FlowController.getInstance().handleEvent(11);
        } else {
            FlowController.getInstance().handleEvent(9);
        }
    }
}
