package com.pelvinex.internal;

/**
 * The Enum ResultStatus.
 */
public enum ResultStatus {

    /** The failure. */
    FAILURE,
    /** The success. */
    SUCCESS;

}
