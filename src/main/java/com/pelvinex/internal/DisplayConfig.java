/*
 * Singleton holding a width, height and label set by callers; the static initialize deletes the
 * current and legacy cached card art for a context without touching the instance.
 */
package com.pelvinex.internal;

import android.content.Context;

public final class DisplayConfig extends SdkCore {
    private static DisplayConfig instance;
    private int width;
    private int height;
    private String label;

    public static DisplayConfig getInstance() {
        if (instance == null)
            instance = new DisplayConfig();
        return instance;
    }

    public static void initialize(Context context) {
        CardArtCache.clearCardArt(context);
        CardArtCache.clearLegacyCardArt(context);
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
