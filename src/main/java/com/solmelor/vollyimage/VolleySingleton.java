/*
 * Keeps one lazily created Volley queue for the process. Its HurlStack passes every URL through
 * rewrite() before connecting and, for a VolleyMultipartRequest, sends the header-filtered
 * delegate from withBodyContentType() in its place. rewrite() is public, so other loaders can send
 * traffic to the same address.
 */
package com.solmelor.vollyimage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.solmelor.utils.AppSharedPref;

import java.io.IOException;
import java.util.Map;

/**
 * The app's one Volley request queue. Its URL rewriter reads the API address setting
 * (AppSharedPref.getApiBaseUrl()): when set, the scheme, host and port of every request are
 * replaced by it; unset, URLs go out as written. Multipart requests go out with their own body type.
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The application context keeps the singleton from holding on to whichever activity called
        // first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        }) {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
                if (request instanceof VolleyMultipartRequest) {
                    // Only the local variable changes: the queue and the network layer keep the
                    // original request, which still receives the parsed response and errors.
                    request = ((VolleyMultipartRequest) request).withBodyContentType();
                }
                return super.executeRequest(request, additionalHeaders);
            }
        });
    }

    /**
     * Synchronized so two threads cannot each build a queue; the context only matters on the first
     * call.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public static String rewrite(String url) {
        String base = AppSharedPref.getInstance().getApiBaseUrl();
        // With no base set the URL is returned as written, and a null URL comes back as null.
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        Uri target = Uri.parse(base);
        // Only the scheme and authority (host, port and any user info) come from the base; the
        // request's path, query and fragment stay, and any path in the base is ignored.
        return Uri.parse(url).buildUpon()
                .scheme(target.getScheme())
                .encodedAuthority(target.getEncodedAuthority())
                .build().toString();
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
