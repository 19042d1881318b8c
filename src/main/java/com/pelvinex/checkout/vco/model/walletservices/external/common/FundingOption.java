package com.pelvinex.checkout.vco.model.walletservices.external.common;

/** How a combination card is used; the order follows the funding-option spinner. */
public enum FundingOption {
    CREDIT, DEBIT
}
