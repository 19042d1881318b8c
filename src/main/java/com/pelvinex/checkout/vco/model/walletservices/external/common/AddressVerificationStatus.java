/*
 * Three address-check states. Address3 stores one as its override value.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public enum AddressVerificationStatus {
    NOT_VERIFIED, VERIFIED, CONSUMER_OVERRIDE;
}
