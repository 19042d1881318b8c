package com.pelvinex.checkout.vco.request.walletservice;

/** The payment request echoed in a payment-data response. */
public class PaymentRequest {
}
