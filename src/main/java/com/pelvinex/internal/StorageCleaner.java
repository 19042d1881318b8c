/*
 * Deletes what web pages left behind: every cookie in the WebView cookie store, and every file and
 * folder under the app's cache directory, while the cache directory itself stays.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;

/**
 * Clears what web pages of the checkout left on the device.
 */
final class StorageCleaner {
    private StorageCleaner() {
    }

    static void clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }

    static void clearCache(Context context) {
        delete(context.getCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // A subfolder is emptied first because File.delete fails on a directory that still
                // has entries; for a plain file listFiles returns null, so the recursion stops
                // there.
                delete(file);
                file.delete();
            }
        }
    }
}
