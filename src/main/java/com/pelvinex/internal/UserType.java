package com.pelvinex.internal;

/**
 * The Enum UserType.
 */
public enum UserType {
    /** The consumer. */
    CONSUMER,
    /** The merchant. */
    MERCHANT,
    /** The developer. */
    DEVELOPER;
}
