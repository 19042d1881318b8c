/*
 * Three one-letter codes, Y, N and A. ThreeDSInfo holds one.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public enum ParesStatus {

    Y,
    N,
    A;
}
