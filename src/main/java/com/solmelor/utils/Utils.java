package com.solmelor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmelor.onlinerwallet.WalletApplication;

import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    /**
     * Applies the locale of the stored language ("en", "ms", "th") to the app's resources.
     */
    public static void setLanguageFromAppSharedPrefs(Context context) {
        String abbr = AppSharedPref.getInstance().getLanguageAbbr();
        if (TextUtils.isEmpty(abbr)) {
            return;
        }
        Locale locale = new Locale(abbr);
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void showMessage(String message) {
        showMessage(WalletApplication.getContext(), message);
    }

    public static void showMessage(int messageId) {
        Context context = WalletApplication.getContext();
        showMessage(context, context.getString(messageId));
    }

    public static void showMessage(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
