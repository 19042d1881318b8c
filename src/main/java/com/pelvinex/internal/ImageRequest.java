/*
 * Holds the URL, headers, target ImageView and error drawable for one image download. The nested
 * Builder fills these in and hands them to ImageLoader. into and intoWithCallback each build a
 * request from the builder's current values and start the load, but a builder whose URL was never
 * set starts nothing.
 */
package com.pelvinex.internal;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import java.util.HashMap;

/***
 * Simple image request class with a builder
 */
public final class ImageRequest {

    private String url;
    private int placeholderRes;
    private int errorRes;
    private ImageView imageView;
    private HashMap<String, String> headers;

    /**
     * Each builder field is assigned directly, so the headers map is the builder's own instance,
     * not a copy.
     */
    public ImageRequest(Builder builder) {
        this.headers = builder.headers;
        this.url = builder.url;
        this.placeholderRes = builder.placeholderRes;
        this.errorRes = builder.errorRes;
        this.imageView = builder.imageView;
    }

    public final HashMap<String, String> getHeaders() {
        return headers;
    }

    public final String getUrl() {
        return url;
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final int getErrorRes() {
        return errorRes;
    }

    public static final class Builder<T> {
        private String url;
        private int placeholderRes = 0;
        private int errorRes = 0;
        private ImageView imageView;
        /**
         * Starts as an empty map, so a request built from a Builder always has non-null headers.
         */
        private HashMap<String, String> headers = new HashMap<>();

        public Builder() {
        }

        public final Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        public final Builder setPlaceholder(@DrawableRes int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public final Builder setError(@DrawableRes int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        /**
         * The view is stored before the URL check, so it stays on the builder even when no load
         * starts. With no callback passed, only the view receives the result.
         */
        public final void into(@NonNull ImageView imageView) {
            this.imageView = imageView;
            if (url == null) {
                return;
            }
            ImageLoader.getInstance().load(new ImageRequest(this), null);
        }

        /**
         * imageView stays null unless into ran earlier on this builder, so usually only the
         * callback receives the bitmap.
         */
        public final void intoWithCallback(ImageCallback imageCallback) {
            if (url == null) {
                return;
            }
            ImageLoader.getInstance().load(new ImageRequest(this), imageCallback);
        }
    }
}
