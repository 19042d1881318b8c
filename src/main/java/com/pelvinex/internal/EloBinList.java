package com.pelvinex.internal;

import java.util.List;

/**
 * The Class EloBinList.
 * represents a list of bins associated with Elo cards.
 */
public final class EloBinList {

    /** The elo bins. */
    private List<String> eloBins;

    /**
     * Gets the elo bins.
     *
     * @return the elo bins
     */
    public List<String> getEloBins() {
        // May return null when no bin list was supplied; this getter does not substitute an empty
        // list.
        return eloBins;
    }
}
