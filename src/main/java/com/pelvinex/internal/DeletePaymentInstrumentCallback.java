package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

/**
 * The outcome of deleting a card: event 22 with the card, or 23 so the user can retry.
 */
final class DeletePaymentInstrumentCallback extends ResponseHandler2 {
    private final PaymentInstrumentManager manager;
    private final PaymentCard card;

    DeletePaymentInstrumentCallback(PaymentInstrumentManager manager, PaymentCard card) {
        this.manager = manager;
        this.card = card;
    }

    @Override
    public final void onSuccess(ApiResponse result) {
        super.onSuccess(result);
        EventBus.getInstance().notifyListeners(new Event(22, card));
    }

    @Override
    public final void onFailure(ApiResponse result) {
        super.onFailure(result);
        EventBus.getInstance().notifyListeners(new Event(23, card));
    }
}
