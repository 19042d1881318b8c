package com.pelvinex.internal;

/**
 * The Enum ConsentType.
 */
public enum ConsentType {
    /** The terms. */
    terms,
    /** The privacy. */
    privacy,
    /** The electronic disclosure. */
    electronicDisclosure,
    /** The alerts. */
    alerts,
}
