package com.pelvinex.internal;

import java.io.Serializable;

/**
 * Object representation of guid container.
 */
public final class GuidContainer implements Serializable {
    /** The guid. */
    private String guid;

    /**
     * Set the guid.
     *
     * @param guid guid
     */
    public final void setGuid(final String guid) {
        // The value is stored as given; null is accepted.
        this.guid = guid;
    }
}
