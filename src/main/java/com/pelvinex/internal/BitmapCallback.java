package com.pelvinex.internal;

import android.graphics.Bitmap;

/**
 * Receives an image once it has been fetched.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
