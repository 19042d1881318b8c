/*
 * Runnable that ApiClient posts to the main thread on success; running it hands the stored
 * response to the callback's onSuccess.
 */
package com.pelvinex.internal;

final class ResponseDelivery implements Runnable {
    private ApiClient outer;
    private ResponseCallback callback;
    private ApiResponse response;

    ResponseDelivery(ApiClient apiClient, ResponseCallback responseCallback, ApiResponse apiResponse) {
        this.outer = apiClient;
        this.callback = responseCallback;
        this.response = apiResponse;
    }

    public final void run() {
        callback.onSuccess(response);
    }
}
