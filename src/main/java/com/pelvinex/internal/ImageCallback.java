/*
 * Bitmap callback that saves each loaded bitmap to the card art cache, under the name from
 * CardArtCache.getCardArtName, using the context given at construction.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.graphics.Bitmap;

final class ImageCallback implements BitmapCallback {
    private DisplayConfig owner;
    private Context context;

    ImageCallback(DisplayConfig owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        CardArtCache.saveBitmap(this.context, bitmap, CardArtCache.getCardArtName());
    }
}
