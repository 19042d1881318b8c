/*
 * Continue-button handler for the review screen. It does nothing without a selected card;
 * otherwise it starts the progress UI with a SignInCallback and records analytics. The callback
 * blanks the button label, and its save step passes the card, plus the selected address when
 * shipping is required, to NavigationController.updateIntent.
 */
package com.pelvinex.internal;

import android.view.View;

import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

final class ReviewAndContinueFragment$3 implements View.OnClickListener {
    final ReviewAndContinueFragment fragment;

    ReviewAndContinueFragment$3(ReviewAndContinueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String tag = ReviewAndContinueFragment.TAG;
        final PaymentCard selectedCard = fragment.cardCarouselFragment.getSelectedCard();
        if (selectedCard == null) {
            return;
        }
        final ReviewAndContinueFragment$3 self = this;
        fragment.showProgress(new SignInCallback() {

            @Override
            public final void onClearForm() {
                self.fragment.continueButton.setText("");
            }

            @Override
            public final void onSaveCredentials() {
                // The address stays null when shipping is not required, so updateIntent then
                // receives no address.
                Address2 addressSelected = null;
                if(self.fragment.shippingAddressRequired) {
                    addressSelected = self.fragment.addressCarouselFragment.getSelectedAddress();
                }
                NavigationController.getInstance().updateIntent(self.fragment.activity, self.fragment.intentId, selectedCard, addressSelected, null);
            }
        });
        // The button label is matched without regard to case against two names, and any other
        // label maps to "Continue". The label is read after showProgress, so if onClearForm has
        // already blanked it, the result is "Continue".
        fragment.pendingMessage = fragment.continueButton.getText().toString().equalsIgnoreCase("Add Card to Merchant") ? "Add Card to Merchant" :
                fragment.continueButton.getText().toString().equalsIgnoreCase("Pay") ? "Pay" : "Continue";
        Analytics2.getInstance().setDimension(36, selectedCard.getPaymentType().getCardBrand());
        Analytics2.getInstance().setScreenName(fragment.pendingMessage);
        Analytics2.getInstance().trackButtonClick("VCO Android - Continue Button Clicked");
        Analytics.getInstance().sendDeviceData(fragment.activity, "vco-m005");
    }
}
