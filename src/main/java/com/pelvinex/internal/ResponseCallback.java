package com.pelvinex.internal;

public interface ResponseCallback<T> {

    /** Adds a listener. */
    void addListener(ResponseListener<T> listener);

    /** Removes a listener. */
    void removeListener(ResponseListener<T> listener);

}
