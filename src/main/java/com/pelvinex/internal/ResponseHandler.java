/*
 * Callback with one method that receives a PaymentCard together with a FundingOption.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.FundingOption;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

public interface ResponseHandler {
    void onResponse(PaymentCard paymentCard, FundingOption errorResponse);
}
