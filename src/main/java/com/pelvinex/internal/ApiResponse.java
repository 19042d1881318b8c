/*
 * Outcome of one ApiRequest: HTTP code, overall status, headers, the request itself and the parsed
 * body. The two accessors ending in 2 read status and error details from the body, but only when
 * it is a ServiceResponse; otherwise they return null.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.response.ErrorResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an ApiRequest: HTTP code, status, headers and the parsed body (error bodies are
 * parsed too, so their responseStatus and errorResponse can be read).
 */
public class ApiResponse<T> {
    public enum Status {
        SUCCESS, ERROR, NO_NETWORK, NETWORK_TIMEOUT_ERROR
    }

    public int code;
    public Status status;
    /**
     * Starts as an empty map, and getHeaders guards against it later being set to null, so callers
     * always get a map.
     */
    public Map<String, List<String>> headers = Collections.emptyMap();
    private ApiRequest request;
    private T data;

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }

    public T getData() {
        return data;
    }

    /**
     * Takes an Object and casts it to T. The cast is unchecked under erasure, so a body of the
     * wrong type only fails where the caller uses getData's result as T.
     */
    public void setData(Object data) {
        this.data = (T) data;
    }

    public Status getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers == null ? Collections.<String, List<String>>emptyMap() : headers;
    }

    /**
     * Null when there is no body or when the body is not a ServiceResponse.
     */
    public ResponseStatus getResponseStatus2() {
        return data instanceof ServiceResponse ? ((ServiceResponse) data).getResponseStatus() : null;
    }

    public ErrorResponse getErrorResponse2() {
        return data instanceof ServiceResponse ? ((ServiceResponse) data).getErrorResponse() : null;
    }
}
