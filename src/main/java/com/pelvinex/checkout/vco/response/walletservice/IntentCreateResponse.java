/*
 * Result of creating an intent: the new intent id, lists of payment cards and shipping addresses,
 * the merchant config and card art.
 */
package com.pelvinex.checkout.vco.response.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardArt;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.internal.MerchantConfig;

import java.util.ArrayList;
import java.util.List;

public class IntentCreateResponse extends ServiceResponse {

    private static final long serialVersionUID = 66436L;

    private String intentId;
    private List<PaymentCard> paymentInstrument;
    private List<Address2> shippingAddress;
    private MerchantConfig merchantConfig;
    private CardArt cardArt;

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    /**
     * Creates an empty list on first use, so callers never see null; a null passed to
     * setPaymentInstrument is replaced by a fresh empty list on the next call.
     */
    public List<PaymentCard> getPaymentInstruments() {
        if (paymentInstrument == null) {
            paymentInstrument = new ArrayList<PaymentCard>();
        }
        return paymentInstrument;
    }

    /**
     * The setter name is singular and the getter plural, so bean tools treat them as two different
     * properties.
     */
    public void setPaymentInstrument(List<PaymentCard> instruments) {
        paymentInstrument = instruments;
    }

    /**
     * No setter exists for this list; callers fill it by adding to the list returned here, which
     * is created empty on first call.
     */
    public List<Address2> getShippingAddresses() {
        if (shippingAddress == null) {
            shippingAddress = new ArrayList<Address2>();
        }
        return shippingAddress;
    }

    public MerchantConfig getMerchantConfig() {
        return merchantConfig;
    }

    public void setMerchantConfig(MerchantConfig merchantConfig) {
        this.merchantConfig = merchantConfig;
    }

    public CardArt getCardArt() {
        return cardArt;
    }

    public void setCardArt(CardArt cardArt) {
        this.cardArt = cardArt;
    }
}
