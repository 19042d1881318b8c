/*
 * Sets up Facebook analytics through reflection, so a missing library only leaves logging off.
 * After a consent check, initFacebookLogging calls the SDK's static sdkInitialize, and loadLogger
 * then gets a logger from whichever AppEventsLogger class can be loaded. Every reflection failure
 * is swallowed and leaves the logger unset.
 */
package com.pelvinex.internal;

import android.content.Context;

import com.pelvinex.checkout.VisaActivity;

import java.lang.reflect.InvocationTargetException;

public enum  AnalyticsLoader {
    INSTANCE;

    /**
     * This flag is static, so once one load succeeds every later loadLogger call returns at once.
     * A failed load leaves it false, and the next call tries again.
     */
    private static boolean loggerLoaded;
    private final String TAG;
    private Object logger;

    private AnalyticsLoader() {
        TAG = AnalyticsLoader.class.getSimpleName();
        logger = null;
    }

    private void loadLogger(String str) {
        if (!loggerLoaded) {
            ClassLoader classLoader = getClass().getClassLoader();
            try {
                // Calls the static newLogger(Context) factory with the application context of the
                // VisaActivity instance and keeps the object it returns.
                logger = classLoader.loadClass(str).getMethod("newLogger", new Class[]{Context.class}).invoke(null, new Object[]{VisaActivity.getInstance().getApplicationContext()});
                loggerLoaded = true;
            } catch (ClassNotFoundException unused) {
                loggerLoaded = false;
            } catch (IllegalArgumentException unused2) {
                loggerLoaded = false;
            } catch (NoSuchMethodException e) {
                e.getMessage();
                loggerLoaded = false;
            } catch (InvocationTargetException e2) {
                e2.getMessage();
                loggerLoaded = false;
            } catch (IllegalAccessException e3) {
                e3.getMessage();
                loggerLoaded = false;
            }
        }
    }

    public final void initFacebookLogging() {
        // Nothing runs unless PrefsStore returns true for the cookie-policy consent key.
        if (PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true)) {
            ClassLoader classLoader = getClass().getClassLoader();
            try {
                classLoader.loadClass("com.facebook.FacebookSdk").getMethod("sdkInitialize", new Class[]{Context.class}).invoke(null, new Object[]{VisaActivity.getInstance().getApplicationContext()});
                loadLogger("com.facebook.appevents.AppEventsLogger");
            } catch (ClassNotFoundException unused) {
                // Reached only when FacebookSdk cannot be loaded; the alternate logger class name
                // is tried then.
                loadLogger("com.facebook.AppEventsLogger");
            } catch (IllegalArgumentException unused2) {
            } catch (NoSuchMethodException e) {
                e.getMessage();
            } catch (InvocationTargetException e2) {
                e2.getMessage();
            } catch (IllegalAccessException e3) {
                e3.getMessage();
            }
        }
    }
}
