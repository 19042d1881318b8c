package com.pelvinex.internal;

/**
 * The Enum Status2.
 */
public enum Status2 {

    /** ACTIVE. */
    ACTIVE,

    /** INACTIVE. */
    INACTIVE,

    /** PENDING. */
    PENDING;

}
