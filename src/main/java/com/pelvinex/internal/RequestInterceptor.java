package com.pelvinex.internal;

/**
 * A client-wide hook run when a request is sent (onRequest) and when it has finished (onStart).
 */
public interface RequestInterceptor {
    void onStart();

    void onRequest(ApiRequest apiRequest);
}
