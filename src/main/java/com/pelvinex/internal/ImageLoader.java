/*
 * Downloads an image from an HTTPS URL on a background pool thread, decodes it into a Bitmap and
 * hands the result to the main thread. Each load call submits one task. The task opens the
 * connection with five-second connect and read timeouts, copies the request headers, and reads the
 * body only for 2xx status codes. Its notify helper posts to the main looper: a bitmap is set on
 * the request's ImageView and passed to the callback, and a failure shows the error drawable when
 * one is set. Nothing is cached, so repeated requests download again.
 */
package com.pelvinex.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Asynchronous image loader without caching; connections time out after five
 * seconds
 */
public final class ImageLoader {

    /**
     * Created lazily by getInstance, so every load call shares one executor and one main-thread
     * handler.
     */
    private static ImageLoader instance;
    private static String TAG = "n";
    private Handler mainHandler;
    /**
     * A cached pool reuses idle threads and starts new ones as needed, so concurrent loads are not
     * queued behind one another.
     */
    private ExecutorService executor;

    private ImageLoader() {
        // use a cached thread pool
        this.executor = Executors.newCachedThreadPool();
        // Bound to the main looper, so the runnables posted by notify can safely touch views.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    protected static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns at once. request must be non-null, while callback may be null. Results arrive later
     * on the main thread, in whatever order the downloads finish.
     */
    public final void load(final ImageRequest request, final ImageCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                URL url = null;

                try {
                    // A malformed URL leaves url null; the following openConnection then throws
                    // and the task posts the error result.
                    url = new URL(request.getUrl());
                } catch (MalformedURLException e) {
                }
                // Only receives the status code below.
                ApiResponse<Bitmap> imageResult = new ApiResponse<Bitmap>();

                HttpsURLConnection urlConnection = null;

                try {
                    // The cast to HttpsURLConnection fails for plain http URLs, and those requests
                    // post the error result as well.
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);

                    if (request.getHeaders() != null && request.getHeaders().size() > 0) {
                        String key;
                        // Each header value goes through toString. A null value in the map
                        // therefore throws here, and the catch block posts the error result.
                        for (Iterator iterator = request.getHeaders().keySet().iterator(); iterator.hasNext();) {
                            key = (String) iterator.next();
                            urlConnection.setRequestProperty(key, request.getHeaders().get(key).toString());
                        }
                    }
                    // getResponseCode sends the request and waits up to the timeouts. A 404, for
                    // example, sets code to 404 and skips decoding.
                    int code = urlConnection.getResponseCode();
                    imageResult.code = code;
                    // Only 2xx responses are decoded; any other code posts the error result.
                    if (code >= 200 && code < 300) {
                        // decodeStream returns null when the body is not a decodable image, and
                        // notify then takes the error branch.
                        final Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(
                                urlConnection.getInputStream()));
                        this.notify(bitmap);
                    } else {
                        this.notify(null);
                    }
                } catch (Exception e) {
                    // Any failure, including a cast or I/O error, posts the error result; the
                    // finally block still disconnects.
                    this.notify(null);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }

            // Every outcome passes through here, so the ImageView and the callback are only
            // touched on the main thread.
            private void notify(final Bitmap bitmap) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // A non-null bitmap is set on the view if there is one and passed to the
                        // callback if there is one; either return ends the runnable before the
                        // error handling.
                        if (bitmap != null) {
                            if (request.getImageView() != null) {
                                request.getImageView().setImageBitmap(bitmap);
                            }
                            if (callback != null) {
                                callback.onBitmapLoaded(bitmap);
                                return;
                            }
                            return;
                        }
                        // An errorRes of 0 means none was set, since 0 is the builder's default.
                        if (request.getErrorRes() != 0 && request.getImageView() != null) {
                            request.getImageView().setImageResource(request.getErrorRes());
                        }
                        if (callback != null) {
                            new ApiResponse().status = ApiResponse.Status.ERROR;
                            return;
                        }
                    }
                });
            }
        });
    }
}
