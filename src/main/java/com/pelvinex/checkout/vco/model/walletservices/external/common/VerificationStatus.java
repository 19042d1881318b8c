/*
 * Five states, one held by Address2. It adds FAILED and CHANGED to the states of
 * AddressVerificationStatus.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public enum VerificationStatus {

    NOT_VERIFIED, VERIFIED, FAILED, CHANGED, CONSUMER_OVERRIDE;

}
