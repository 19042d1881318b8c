package com.solmelor.vollyimage;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns images into the bytes of an upload.
 */
public class AppHelper {

    /**
     * The bitmap as JPEG bytes.
     */
    public static byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
