/*
 * Holds the two 3-D Secure flags of one intent. Both are fixed when it is built, since it has no
 * setters. It is Serializable with a fixed serialVersionUID, so a stored form keeps matching this
 * class as long as that id is left unchanged.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

import java.io.Serializable;

/** The merchant's 3-D Secure settings for an intent. */
public final class ThreeDSSetup implements Serializable {
    private static final long serialVersionUID = 66436L;
    private boolean threeDSActive;
    private boolean suppress3DSChallenge;

    public ThreeDSSetup(boolean threeDSActive, boolean suppress3DSChallenge) {
        this.threeDSActive = threeDSActive;
        this.suppress3DSChallenge = suppress3DSChallenge;
    }

    public boolean isThreeDSActive() {
        return threeDSActive;
    }

    public boolean isSuppress3DSChallenge() {
        return suppress3DSChallenge;
    }
}
