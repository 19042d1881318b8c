package com.solmelor.vollyimage;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.solmelor.utils.AppSharedPref;

import java.io.InputStream;

/**
 * Glide module (declared in the manifest) that sends the images the screens load by URL through
 * the same API address setting as VolleySingleton: while it is set, an http(s) image URL has its
 * scheme, host and port replaced by it; unset, Glide loads URLs as written.
 */
public class ApiGlideModule implements GlideModule {

    private static final int TIMEOUT_MS = 2500;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.prepend(String.class, InputStream.class, new ModelLoaderFactory<String, InputStream>() {
            @Override
            public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
                return new ModelLoader<String, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
                        String url = VolleySingleton.rewrite(model);
                        return new LoadData<>(new ObjectKey(url), new HttpUrlFetcher(new GlideUrl(url), TIMEOUT_MS));
                    }

                    @Override
                    public boolean handles(String model) {
                        return model.startsWith("http") && !TextUtils.isEmpty(AppSharedPref.getInstance().getApiBaseUrl());
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }
}
