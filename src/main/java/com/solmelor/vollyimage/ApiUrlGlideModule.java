package com.solmelor.vollyimage;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Sends the images that the screens load by URL (banners, merchant pictures, QR codes) to the
 * same API address as the requests: each http(s) URL goes through {@link VolleySingleton#rewrite}.
 * Glide finds this module through its meta-data in the manifest.
 */
public class ApiUrlGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace, not prepend: a failed load must not fall back to Glide's own loader of the URL as written
        registry.replace(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
                final ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);
                final ModelLoader<String, InputStream> otherLoader = new StringLoader<>(multiFactory.build(Uri.class, InputStream.class));
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(String url, int width, int height, Options options) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            return urlLoader.buildLoadData(new GlideUrl(VolleySingleton.rewrite(url)), width, height, options);
                        }
                        return otherLoader.buildLoadData(url, width, height, options);
                    }

                    @Override
                    public boolean handles(String url) {
                        return otherLoader.handles(url);
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
