package com.pelvinex.internal;

/**
 * A client-wide listener told of every failed response after its callback.
 */
public interface ResponseCallback2 {
    void onResponse(ApiResponse result);
}
