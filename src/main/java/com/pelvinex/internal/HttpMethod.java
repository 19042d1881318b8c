package com.pelvinex.internal;

/**
 * HTTP methods of the SDK's requests; getValue() is the method name sent on the wire.
 */
public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
