/*
 * Callback that reports two separate boolean values, one called primary and one called secondary.
 */
package com.pelvinex.internal;

public interface BooleanCallback {
    void onPrimaryChanged(boolean value);

    void onSecondaryChanged(boolean value);
}
