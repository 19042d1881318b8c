/*
 * Runs HTTPS requests described by ApiRequest on a cached thread pool and reports each outcome on
 * the main thread. execute checks connectivity, then a worker opens a connection to baseUrl plus
 * the request path, sends the headers and any body, reads the reply and parses it with Gson into
 * the request's response type. Successes reach onSuccess through ResponseDelivery. Every other
 * outcome goes through deliverResponse, which either retries a timed-out request by calling
 * execute again or calls onFailure and then the optional result listener. baseUrl must be set
 * before execute, or the call fails with ERROR.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public final class ApiClient<T extends ServiceResponse> {
    private static String TAG = "b";
    /**
     * Optional. It is told about each final failure after the callback's onFailure, but not about
     * successes or about timeouts that are retried.
     */
    private NetworkErrorHandler resultListener;
    /**
     * Optional. It gets onRequest before the headers are set and onStart once the worker finishes,
     * both on the worker thread.
     */
    private LoadingListener requestListener;
    private ExecutorService executor;
    private String baseUrl;
    /**
     * Bound to the main looper, so callbacks and retries always start on the main thread.
     */
    private Handler mainHandler;

    public ApiClient() {
        baseUrl = null;
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void setBaseUrl(@NonNull String str) {
        baseUrl = str;
    }

    public final void setRequestListener(@NonNull LoadingListener loadingListener) {
        this.requestListener = loadingListener;
    }

    public final void setResultListener(@NonNull NetworkErrorHandler networkErrorHandler) {
        this.resultListener = networkErrorHandler;
    }

    /**
     * Returns at once: the network work runs on the executor and the callback fires later through
     * mainHandler. A null request or an unset baseUrl skips straight to the ERROR path at the end.
     */
    protected final void execute(@NonNull final ApiRequest request, @NonNull final ResponseCallback<T> responseCallback) {
        if (request != null && baseUrl != null) {
            // Without a context connectivity cannot be checked, so the request is attempted anyway
            boolean isOnline = true;
            Context context = SdkInitializer.getInstance().getContext();
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) SdkInitializer.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            }
            // Offline requests fail as NO_NETWORK and are never retried, because deliverResponse
            // retries only NETWORK_TIMEOUT_ERROR.
            if (!isOnline) {
                ApiResponse apiResponse = new ApiResponse();
                apiResponse.setRequest(request);
                apiResponse.status = ApiResponse.Status.NO_NETWORK;
                deliverResponse(apiResponse, responseCallback);
                return;
            }
            final ApiClient client = this;
            executor.submit(new Runnable() {
                public final void run() {
                    HttpsURLConnection httpsURLConnection = null;
                    URL url = null;
                    try {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(baseUrl);
                        sb2.append(request.getUrl());
                        // A malformed URL is ignored here and leaves url null, so openConnection
                        // below throws and the generic catch reports ERROR.
                        url = new URL(sb2.toString());
                    } catch (MalformedURLException unused) {
                    }
                    ApiResponse apiResponse = new ApiResponse();
                    apiResponse.setRequest(request);
                    String text = "";
                    try {
                        httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        // Both timeouts are 30000 ms. Hitting either one raises an IOException,
                        // which becomes NETWORK_TIMEOUT_ERROR below.
                        httpsURLConnection.setConnectTimeout(30000);
                        httpsURLConnection.setReadTimeout(30000);
                        // If the TLS factory fails, ERROR is delivered and the request stops there.
                        try {
                            httpsURLConnection.setSSLSocketFactory(new TlsSocketFactory(null));
                        } catch (KeyManagementException | NoSuchAlgorithmException unused2) {
                            apiResponse.status = ApiResponse.Status.ERROR;
                            deliverResponse(apiResponse, responseCallback);
                            return;
                        }
                        if (client.requestListener != null) {
                            client.requestListener.onRequest(request);
                        }
                        // Headers with null values are skipped; every other value is sent through
                        // its toString.
                        for (String header : (Set<String>) request.getHeaders().keySet()) {
                            if (request.getHeaders().get(header) != null) {
                                httpsURLConnection.setRequestProperty(header, request.getHeaders().get(header).toString());
                            }
                        }
                        httpsURLConnection.setRequestMethod(request.getMethod().getValue());
                        if (request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT) {
                            // A connection writes a body only when output is enabled.
                            httpsURLConnection.setDoOutput(true);
                            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(httpsURLConnection.getOutputStream());
                            bufferedOutputStream.write(request.getBody().getBytes());
                            bufferedOutputStream.flush();
                        }
                        // getResponseCode sends the request and waits for the reply, so a timeout
                        // or a lost connection shows up here as an IOException.
                        apiResponse.code = httpsURLConnection.getResponseCode();
                        Object obj = text;
                        // When isNoCache is set the body is never read and obj stays the empty
                        // string, which is non-null. A 2xx reply therefore still ends as SUCCESS,
                        // with empty data.
                        if (!request.isNoCache()) {
                            // Codes outside 200..299, such as 404 or 500, are read from the error
                            // stream; 200 and 299 both count as success.
                            if (apiResponse.code < 200 || apiResponse.code >= 300) {
                                text = readStream(httpsURLConnection.getErrorStream());
                                obj = text;
                            } else {
                                text = readStream(new BufferedInputStream(httpsURLConnection.getInputStream()));
                                obj = text;
                            }
                        }
                        apiResponse.headers = httpsURLConnection.getHeaderFields();
                        // Gson runs only when the body was read and the response type is not
                        // String; a String type keeps the raw text as the data.
                        if (!(obj == null || request.getResponseType() == String.class || request.isNoCache())) {
                            Gson gson = new Gson();
                            obj = gson.fromJson(text, request.getResponseType());
                        }
                        // A non-2xx code or a null parse result ends as ERROR, and the parsed
                        // error body, if there is one, is still attached as data.
                        if (apiResponse.code < 200 || apiResponse.code >= 300 || obj == null) {
                            apiResponse.status = ApiResponse.Status.ERROR;
                            apiResponse.setData(obj);
                            deliverResponse(apiResponse, responseCallback);
                        } else {
                            apiResponse.status = ApiResponse.Status.SUCCESS;
                            apiResponse.setData(obj);
                            if (responseCallback != null) {
                                // Success skips deliverResponse, which only ever reports failures,
                                // and posts onSuccess directly.
                                mainHandler.post(new ResponseDelivery(client, responseCallback, apiResponse));
                            }
                        }
                    } catch (IOException unused) {
                        // Any I/O failure, including the connect and read timeouts, is treated as
                        // a timeout that may be retried.
                        apiResponse.status = ApiResponse.Status.NETWORK_TIMEOUT_ERROR;
                        deliverResponse(apiResponse, responseCallback);
                    } catch (Exception unused3) {
                        // Everything else, such as a null URL or a Gson parse error, ends as an
                        // ERROR that is not retried.
                        apiResponse.status = ApiResponse.Status.ERROR;
                        deliverResponse(apiResponse, responseCallback);
                    } finally {
                        // Runs on every path through the worker, including the early return after
                        // a TLS failure.
                        if (client.requestListener != null) {
                            client.requestListener.onStart();
                        }
                        // If openConnection failed, the connection is still null here and
                        // there is nothing to disconnect.
                        if (httpsURLConnection != null) {
                            httpsURLConnection.disconnect();
                        }
                    }
                }
            });
            return;
        }
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setRequest(request);
        apiResponse.status = ApiResponse.Status.ERROR;
        deliverResponse(apiResponse, responseCallback);
    }

    /**
     * Does nothing when the callback is null. For a timeout whose request has a positive
     * getTimeout, it waits 3000 ms before posting, on the calling thread, which for timeouts is
     * always an executor thread.
     */
    private void deliverResponse(final ApiResponse apiResponse, final ResponseCallback<T> responseCallback) {
        if (responseCallback != null) {
            if (apiResponse.getStatus() == ApiResponse.Status.NETWORK_TIMEOUT_ERROR && apiResponse.getRequest().getTimeout() > 0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.getMessage();
                }
            }
            final ApiClient client = this;
            mainHandler.post(new Runnable() {
                public final void run() {
                    if (apiResponse.getStatus() == ApiResponse.Status.NETWORK_TIMEOUT_ERROR) {
                        int retryCount = apiResponse.getRequest().getRetryCount();
                        // getTimeout works as the retry limit. With 2, retryCount 0 and 1 each
                        // lead to another execute, and at 2 the check 2 > 1 fails the request, so
                        // there are three attempts in all. A limit of 0 or less fails at once.
                        if (apiResponse.getRequest().getTimeout() <= 0 || retryCount > apiResponse.getRequest().getTimeout() - 1) {
                            responseCallback.onFailure(apiResponse);
                            if (client.resultListener != null) {
                                client.resultListener.onResponse(apiResponse);
                                return;
                            }
                            return;
                        }
                        // The counter lives on the shared ApiRequest, so the next execute call
                        // sees the increased value.
                        apiResponse.getRequest().setRetryCount(retryCount + 1);
                        client.execute(apiResponse.getRequest(), responseCallback);
                        return;
                    }
                    responseCallback.onFailure(apiResponse);
                    if (client.resultListener != null) {
                        client.resultListener.onResponse(apiResponse);
                    }
                }
            });
        }
    }

    /**
     * Reads in 1024-byte chunks until the end of the stream, closes the input, and decodes the
     * bytes with the platform default charset.
     */
    private static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[1024];
        while (true) {
            try {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bArr, 0, read);
            } catch (IOException e) {
                throw e;
            }
        }
        byteArrayOutputStream.close();
        inputStream.close();
        return byteArrayOutputStream.toString();
    }
}
