/*
 * Lazily creates one shared Picasso instance that downloads images through PaymentRequestClient's
 * OkHttpClient and loads them into ImageViews. If setup throws, picasso stays null and every
 * loadImage call returns without doing anything.
 */
package com.garrovo.my2c2psdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.OkHttp3Downloader;
import com.garrovo.my2c2psdk.connections.PaymentRequestClient;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

public final class PicassoLoader
{
    private static PicassoLoader instance;
    private Picasso picasso;

    static public PicassoLoader getInstance(Context context)
    {
        if (instance == null) {
            // Only the context passed on the first call is used; later calls return the existing
            // loader.
            instance = new PicassoLoader(context);
        }

        return instance;
    }

    private PicassoLoader(Context context)
    {
        try {
            Picasso.Builder builder = new Picasso.Builder(context);

            new PaymentRequestClient();
            OkHttpClient client = PaymentRequestClient.getHttpClient();

            picasso = builder.downloader(
                new OkHttp3Downloader(client)
            ).build();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void loadImage(String url, ImageView imageView)
    {
        if ((url == null) || (url.isEmpty())) {
            return;
        }

        if (this.picasso == null) {
            return;
        }

        // RGB_565 decodes at 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha.
        this.picasso.load(url).config(Bitmap.Config.RGB_565).into(imageView);
    }
}
