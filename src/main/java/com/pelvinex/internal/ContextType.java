package com.pelvinex.internal;

/**
 * The Enum ContextType.
 */
public enum ContextType {
    /** The mobile_sdk. */
    MOBILE_SDK,
    /** The consumer v me. */
    CONSUMER_V_ME,
    /** The developer v me. */
    DEVELOPER_V_ME,
    /** The consumer lightbox. */
    CONSUMER_LIGHTBOX,
    /** The mobile_web. */
    MOBILE_WEB,
    /** The issuer. */
    ISSUER;

}
