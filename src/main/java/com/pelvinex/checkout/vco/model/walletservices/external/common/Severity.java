package com.pelvinex.checkout.vco.model.walletservices.external.common;

/** Severity of a response status. */
public enum Severity {
    INFO, WARNING, ERROR
}
