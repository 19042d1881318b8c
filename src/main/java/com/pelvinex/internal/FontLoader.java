/*
 * Hands out asset typefaces from one static cache keyed by path and shared by every FontLoader, so
 * each path is loaded once; an instance only supplies the AssetManager used on a miss.
 */
package com.pelvinex.internal;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the app's assets by path and keeps each one loaded once.
 */
public final class FontLoader {
    private static final Map<String, Typeface> CACHE = new HashMap<>();
    private final AssetManager assets;

    private FontLoader(AssetManager assets) {
        this.assets = assets;
    }

    public static FontLoader getInstance(AssetManager assets) {
        return new FontLoader(assets);
    }

    public Typeface getTypeface(String path) {
        // The lock covers both lookup and insert, so two threads never both load one path.
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(assets, path);
                CACHE.put(path, typeface);
            }
            return typeface;
        }
    }
}
