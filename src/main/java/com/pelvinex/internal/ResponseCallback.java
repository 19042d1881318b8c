package com.pelvinex.internal;

/**
 * Receives the outcome of one ApiRequest on the main thread.
 */
public interface ResponseCallback<T> {

    void onSuccess(ApiResponse<T> result);

    void onFailure(ApiResponse<T> result);

}
