package com.pelvinex.checkout.vco.model.walletservices.external.common;

/** Response of the log-event call. */
public final class LogEventResponse extends ServiceResponse {
}
