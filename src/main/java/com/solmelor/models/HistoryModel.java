package com.solmelor.models;

import java.io.Serializable;

/**
 * One visit to a place; dated in milliseconds.
 */
public class HistoryModel implements Serializable {

    private String placeName;
    private long dated;

    public String getPlaceName() {
        return placeName;
    }

    public long getDated() {
        return dated;
    }
}
