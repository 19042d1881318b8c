/*
 * Each public call builds one ModelRequest and queues it on the shared Volley queue. Parsing runs
 * in parseNetworkResponse, then delivery goes through the two anonymous listeners in send. Those
 * listeners read the listener field only when an answer arrives, so emptyListener also affects
 * requests already in flight. Only getRequestApiCache lets Volley keep the answer in its cache;
 * the other calls switch caching off.
 */
package com.solmelor.Volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.vollyimage.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's API requests through Volley and parses each answer with Gson into the class the
 * caller passes. A 2xx answer whose status is true reaches onResponseReceive; anything else reaches
 * onError with a model that is never null and whose resCode is the HTTP status (0 without one).
 * Both run on the main thread and hand back the caller's tag and extra.
 */
public class RestNetworkRequestHandler {

    private final Context context;

    /**
     * Not final: emptyListener sets it to null, and both delivery callbacks check it before use.
     */
    private INetworkListener listener;

    public RestNetworkRequestHandler(Context context, INetworkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Uncached GET; params is null because a GET sends no body.
     */
    public void getRequestApi(String url, Map<String, String> headers, Object tag, Object extra, Class<? extends BaseModel> modelClass) {
        send(Request.Method.GET, url, null, headers, tag, extra, modelClass, false);
    }

    /**
     * Same as getRequestApi, except that Volley may store the answer and reuse it, using the cache
     * headers parsed in parseNetworkResponse.
     */
    public void getRequestApiCache(String url, Map<String, String> headers, Object tag, Object extra, Class<? extends BaseModel> modelClass) {
        send(Request.Method.GET, url, null, headers, tag, extra, modelClass, true);
    }

    /**
     * Volley form-encodes params into the POST body through getParams.
     */
    public void postRequestApi(String url, Map<String, String> params, Map<String, String> headers, Object tag, Object extra, Class<? extends BaseModel> modelClass) {
        send(Request.Method.POST, url, params, headers, tag, extra, modelClass, false);
    }

    /**
     * Detaches the listener: answers that arrive later are dropped.
     */
    public void emptyListener() {
        listener = null;
    }

    private void send(int method, String url, final Map<String, String> params, final Map<String, String> headers,
                      final Object tag, final Object extra, final Class<? extends BaseModel> modelClass, boolean cache) {
        ModelRequest request = new ModelRequest(method, url, params, headers, modelClass,
                new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel model) {
                        // Set to null by emptyListener; the parsed answer is then discarded.
                        if (listener == null) {
                            return;
                        }
                        // A parsed 2xx body whose status is false, which is also the value when
                        // the JSON has no status key, goes to onError with resCode already set.
                        if (model.isStatus()) {
                            listener.onResponseReceive(model, tag, extra);
                        } else {
                            listener.onError(model, tag, extra);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onError(errorModel(error), tag, extra);
                        }
                    }
                });
        // Volley caches requests by default, so the uncached calls must turn it off here.
        request.setShouldCache(cache);
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Example: a timeout with no response gives message "Request timeout" and resCode 0, while a
     * 500 whose body is {"message":"x"} keeps "x" and gets resCode 500.
     */
    private static BaseModel errorModel(VolleyError error) {
        BaseModel model = null;
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                // The body is parsed as a plain BaseModel rather than the caller's class, so
                // onError receivers can count only on status, message and resCode. An empty body
                // makes Gson return null, which the check below handles.
                model = new Gson().fromJson(new String(response.data, "UTF-8"), BaseModel.class);
            } catch (JsonParseException | UnsupportedEncodingException ignored) {
                // not JSON: the message below is used
            }
        }
        // Covers no response, an empty body and JSON that failed to parse.
        if (model == null) {
            model = new BaseModel();
        }
        // A message from the server wins; the fallbacks fill in only a missing or empty one.
        if (model.getMessage() == null || model.getMessage().isEmpty()) {
            if (error instanceof TimeoutError) {
                model.setMessage("Request timeout");
            } else if (error instanceof NoConnectionError) {
                model.setMessage("Failed to connect server");
            } else if (error.getMessage() != null) {
                model.setMessage(error.getMessage());
            } else {
                model.setMessage("Unknown error");
            }
        }
        // Replaces any resCode that the body may have carried.
        model.setResCode(response != null ? response.statusCode : 0);
        return model;
    }

    /**
     * Volley request that turns the body into an instance of modelClass. Success goes to the given
     * listener; failures go to the error listener passed to the superclass.
     */
    private static class ModelRequest extends Request<BaseModel> {

        private final Map<String, String> params;
        private final Map<String, String> headers;
        private final Class<? extends BaseModel> modelClass;
        private final Response.Listener<BaseModel> listener;

        ModelRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                     Class<? extends BaseModel> modelClass, Response.Listener<BaseModel> listener,
                     Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.params = params;
            this.headers = headers;
            this.modelClass = modelClass;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Returns an empty map instead of null, the same as Volley's default of no extra
            // headers.
            return headers != null ? headers : new HashMap<String, String>();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Null for a GET and for a POST without params; Volley then sends no body.
            return params;
        }

        @Override
        protected Response<BaseModel> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes with the charset from the Content-Type header, or with UTF-8 when that
                // header names none.
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                BaseModel model = new Gson().fromJson(body, modelClass);
                // Gson returns null for an empty body; that case is reported as a parse error, so
                // no null model reaches the callbacks.
                if (model == null) {
                    return Response.error(new ParseError(response));
                }
                // Set after parsing, so the HTTP status replaces any resCode present in the body.
                model.setResCode(response.statusCode);
                // Volley stores these cache headers only for requests that have caching on.
                return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JsonParseException e) {
                // Malformed JSON and JSON whose shape does not match modelClass both end up here.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(BaseModel response) {
            // Passes the model to the listener built in send, which applies the status check.
            listener.onResponse(response);
        }
    }
}
