/*
 * Event origins, each paired with a mixed-case label, for example "Lightbox" for LIGHTBOX.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public enum EventSource {

    CONSUMER("Consumer"),
    LightboxTW("LightboxTW"),
    LIGHTBOX("Lightbox"),
    ISSUER("Issuer");
    private final String value;

    private EventSource(String v) {
        value = v;
    }
}
