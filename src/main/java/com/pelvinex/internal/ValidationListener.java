package com.pelvinex.internal;

/**
 * The screen hosting a carousel, told when the carousel is busy and when it shows.
 */
public interface ValidationListener {
    void setLoading(boolean loading);

    void setVisible(boolean visible);
}
