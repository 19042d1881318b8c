/*
 * Builds a multipart/form-data body in memory and hands the raw NetworkResponse to the listener.
 * Subclasses supply the parts by overriding Volley's getParams() for text and getByteData() for
 * files. getBody() writes every text part, then every file part, then the closing delimiter.
 * withBodyContentType() wraps this request in a delegate that drops any Content-Type from the
 * caller's headers, so the stack takes the body type from getBodyContentType(). The delegate sends
 * this instance's body and routes parsing and delivery back to it.
 */
package com.solmelor.vollyimage;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A request whose body is multipart/form-data: one text part per entry of getParams() and one file
 * part per entry of getByteData(). The answer is handed over raw. The body's Content-Type is the
 * request's own: a Content-Type among the caller's headers does not replace it (see
 * {@link #withBodyContentType()}, used by VolleySingleton's stack).
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * CRLF is the line break that multipart framing uses between headers, blank lines and content.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Fixed once per instance, for example "volley-" plus the millisecond count at construction,
     * so the header from getBodyContentType() and the delimiters in getBody() always carry the
     * same string.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();

    /**
     * May be null; deliverResponse then drops the response without error.
     */
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * File parts of the body, by part name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts; getBody() skips a null map in the same way it skips null
        // params.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The boundary named here must be the one getBody() writes, or the server cannot split the
        // parts.
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams() returns null, so a request that overrides nothing
            // produces only the closing delimiter line.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a delimiter line, a disposition naming the key, a UTF-8
                    // text type, a blank line, then the value and CRLF; string concatenation
                    // writes a null value as the text "null".
                    writeText(out, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    // The file part header carries the part name, the DataPart's file name and its
                    // MIME type, followed by the blank line that separates headers from content.
                    writeText(out, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // The content bytes go in unencoded, straight after the blank line.
                    out.write(part.getContent());
                    // CRLF ends the content so the next delimiter starts on its own line.
                    writeText(out, LINE_END);
                }
            }
            // The closing delimiter has a trailing "--" and is written even when there are no
            // parts at all.
            writeText(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // write(byte[]) declares IOException even though the in-memory stream never throws it;
            // it is rewrapped because getBody may only throw AuthFailureError.
            throw new AuthFailureError("Cannot build the multipart body", e);
        }
        return out.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The same request as the HTTP stack sends it: the caller's headers without any Content-Type,
     * so the multipart body keeps its own.
     */
    Request<NetworkResponse> withBodyContentType() {
        final VolleyMultipartRequest original = this;
        Request<NetworkResponse> request = new Request<NetworkResponse>(getMethod(), getUrl(), null) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A copy, so removing Content-Type here leaves the caller's header map untouched.
                Map<String, String> headers = new HashMap<>(original.getHeaders());
                // Header names match without regard to case, so "content-type" is removed as well;
                // removing through the iterator avoids a ConcurrentModificationException while the
                // loop walks the keys.
                for (Iterator<String> keys = headers.keySet().iterator(); keys.hasNext(); ) {
                    if (HttpHeaderParser.HEADER_CONTENT_TYPE.equalsIgnoreCase(keys.next())) {
                        keys.remove();
                    }
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return original.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return original.getBody();
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                return original.parseNetworkResponse(response);
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                original.deliverResponse(response);
            }
        };
        // The stack reads its timeout from the request's retry policy, so the delegate shares this
        // request's policy and uses the same timeout.
        request.setRetryPolicy(getRetryPolicy());
        return request;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is the result; its cache entry comes from the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * A file part: file name, content and MIME type.
     */
    public static class DataPart {

        private final String fileName;
        /**
         * Held by reference as given, so later changes to the array appear in the body built
         * afterwards.
         */
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
