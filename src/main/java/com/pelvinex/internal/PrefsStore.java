/*
 * A lazily created singleton over the SDK's "visacheckoutsdk" SharedPreferences, opened in private
 * mode from the application context held by SdkInitializer. Each accessor fetches the preferences
 * again through getPrefs. Until a context has been seen, reads return the caller's default, or
 * false for contains2, and writes are dropped without error. Writes use commit, so they block
 * until the data is on disk.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    private static PrefsStore instance;
    private SharedPreferences prefs;

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    /**
     * Reopens the preferences from the current context on every call and keeps the result in the
     * field. Once a context has been seen, later calls made with a null context still return those
     * earlier preferences.
     */
    private SharedPreferences getPrefs() {
        SdkInitializer.getInstance();
        Context context = SdkInitializer.getContext();
        if (context != null) {
            this.prefs = context.getApplicationContext().getSharedPreferences("visacheckoutsdk", 0);
        }

        new StringBuilder("getSharedPreferences:").append(this.prefs);
        return this.prefs;
    }

    public final String getString2(String key, String defaultValue) {
        new StringBuilder("getString: ").append(key).append("<=>").append(defaultValue).append(" ").append(this.getPrefs());
        return this.getPrefs() != null ? this.getPrefs().getString(key, defaultValue) : defaultValue;
    }

    public final void putString2(String key, String value) {
        if (this.getPrefs() != null) {
            this.getPrefs().edit().putString(key, value).commit();
        }

    }

    /**
     * Returns false when no preferences are available, exactly as when the key is absent.
     */
    public final boolean contains2(String key) {
        if (this.getPrefs() != null) {
            return this.getPrefs().contains(key);
        }
        return false;
    }
    public final boolean getBoolean2(String key, boolean defaultValue) {
        return this.getPrefs() != null ? this.getPrefs().getBoolean(key, defaultValue) : defaultValue;
    }

    public final void putBoolean2(String key, boolean value) {
        if (this.getPrefs() != null) {
            this.getPrefs().edit().putBoolean(key, value).commit();
        }

    }

    /**
     * A missing key is not an error; the commit simply succeeds with nothing removed.
     */
    public final void remove2(String key) {
        if (this.getPrefs() != null) {
            this.getPrefs().edit().remove(key).commit();
        }

    }

    /**
     * Removes every key in this preferences file, including the dynamic card art flag.
     */
    public final void clear2() {
        if (this.getPrefs() != null) {
            this.getPrefs().edit().clear().commit();
        }

    }
}
