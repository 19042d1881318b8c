package com.pelvinex.internal;

import com.google.gson.annotations.SerializedName;

/**
 * The Enum CodeType.
 */
public enum CodeType {

    /** Numeric. */
    @SerializedName("N")
    N,

    /** Alphabetical. */
    @SerializedName("A")
    A,

    /** Alphanumeric. */
    @SerializedName("C")
    C;
}
