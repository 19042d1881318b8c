/*
 * Describes one HTTP call. RequestBuilder fills a single ApiRequest through its chained setters
 * and returns it from build, and execute then passes the request to a chosen client or to the
 * registry's wallet client. The header map and the slot map stay mutable after build, so callers
 * can add headers later through addHeader. Slot 3 is exposed as getErrorMessage, and the same map
 * is exposed both as getErrorMessages and as getSegments. The form body is built here: each key
 * and value is URL-encoded as UTF-8 and the pairs are joined with '&'.
 */
package com.pelvinex.internal;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to an ApiClient: path, method, headers, body and the type the body is parsed into.
 * The error-message slots carry tracking names and flags (3: "true" shows the spinner; 4: the
 * operation key for error texts).
 */
public class ApiRequest<T> {
    private String url;
    private HttpMethod method = HttpMethod.GET;
    /**
     * A LinkedHashMap, so headers are kept in the order they were added; adding a name that
     * already exists replaces its value in its first position.
     */
    private final Map<String, Object> headers = new LinkedHashMap<>();
    private String body;
    private Class<T> responseType;
    /**
     * Maps a slot number to its value. A second write to the same slot overwrites the first.
     */
    private final Map<Integer, Object> errorMessages = new HashMap<>();
    /**
     * Holds the number of attempts set by RequestBuilder.timeout, not a duration; it is 0 unless
     * set.
     */
    private int timeout;
    private boolean noCache;
    private int retryCount;
    private ApiClient client;

    /**
     * Private, so an instance can only come from RequestBuilder.
     */
    private ApiRequest() {
    }

    /** Sends the request through its client, or through the wallet API client. */
    public void execute(ResponseCallback callback) {
        (client != null ? client : HttpClientRegistry.getInstance().getVisaApiClient()).execute(this, callback);
    }

    /**
     * Writes into the same map the builder filled, so it also works after build.
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public boolean isNoCache() {
        return noCache;
    }

    /**
     * Reads slot 3 as a string, so a flag stored as "true" comes back as "true". It returns null
     * when slot 3 was never set.
     */
    public String getErrorMessage() {
        Object flag = errorMessages.get(3);
        return flag == null ? null : flag.toString();
    }

    public Map<Integer, Object> getErrorMessages() {
        return errorMessages;
    }

    /**
     * Returns the very same map as getErrorMessages, so a change made through one shows in the
     * other.
     */
    public Map<Integer, Object> getSegments() {
        return errorMessages;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public static class RequestBuilder<T> {
        /**
         * The builder creates one request up front and build hands back that same instance.
         * Calling the builder again after build therefore changes a request that has already been
         * built.
         */
        private final ApiRequest<T> request = new ApiRequest<>();

        public RequestBuilder<T> url(String url) {
            request.url = url;
            return this;
        }

        public RequestBuilder<T> method(HttpMethod method) {
            request.method = method;
            return this;
        }

        public RequestBuilder<T> header(String name, String value) {
            request.headers.put(name, value);
            return this;
        }

        public RequestBuilder<T> jsonBody(Object body) {
            // Creates a new Gson for each call. Passing null gives the JSON text "null" rather
            // than no body.
            request.body = new Gson().toJson(body);
            return this;
        }

        /** A form-urlencoded body of the given name-value pairs. */
        public RequestBuilder<T> formBody(ArrayMap<String, String> params) {
            // Example: keys "a b" and "c" with values "x&y" and null give "a b" encoded to a+b and
            // "x&y" to x%26y, so the body becomes a+b=x%26y&c=.
            StringBuilder form = new StringBuilder();
            try {
                for (int i = 0; i < params.size(); i++) {
                    // Adds '&' before every pair except the first, so the body never starts or
                    // ends with a separator.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(params.keyAt(i), "UTF-8")).append('=');
                    String value = params.valueAt(i);
                    // A null value becomes an empty value, so the key is still sent as "key=".
                    form.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this path only wraps the checked
                // exception.
                throw new IllegalStateException(e);
            }
            request.body = form.toString();
            return this;
        }

        public RequestBuilder<T> body(String body) {
            request.body = body;
            return this;
        }

        public RequestBuilder<T> responseType(Class<T> responseType) {
            request.responseType = responseType;
            return this;
        }

        public RequestBuilder<T> errorMessage(int slot, String message) {
            request.errorMessages.put(slot, message);
            return this;
        }

        /** The number of attempts made when the network times out. */
        public RequestBuilder<T> timeout(int attempts) {
            // The name says timeout, but the value is a count of attempts made when the network
            // times out.
            request.timeout = attempts;
            return this;
        }

        public RequestBuilder<T> noCache() {
            request.noCache = true;
            return this;
        }

        /**
         * Sets the client that execute uses instead of the registry's wallet client; it is null
         * unless this is called.
         */
        public RequestBuilder<T> interceptor(ApiClient client) {
            request.client = client;
            return this;
        }

        public ApiRequest<T> build() {
            return request;
        }
    }
}
