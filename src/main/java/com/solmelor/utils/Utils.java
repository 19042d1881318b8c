/*
 * Static helpers for the screens: locale switching, toasts from any thread, dates in the default
 * locale, runtime permission checks, dial and share intents, density maths and signing the Wi-Fi
 * portal token. The helpers that take no Context use WalletApplication's, so they work only after
 * the application has been created. The language set here also changes how the date helpers
 * format, since they read the default locale on each call.
 */
package com.solmelor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.PromoModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.onlinerwallet.WalletApplication;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    /**
     * Request codes of the permission checks (the screens handle them in onRequestPermissionsResult).
     */
    public static final int REQUEST_STORAGE = 123;
    /**
     * Permission answers come back under these codes, so each must differ from any other request
     * code a screen uses.
     */
    public static final int REQUEST_CAMERA = 124;

    /**
     * Applies the locale of the stored language ("en", "ms", "th") to the app's resources.
     */
    public static void setLanguageFromAppSharedPrefs(Context context) {
        String abbr = AppSharedPref.getInstance().getLanguageAbbr();
        // With no language stored, the system locale is kept.
        if (TextUtils.isEmpty(abbr)) {
            return;
        }
        Locale locale = new Locale(abbr);
        // Setting the default locale also makes the date helpers below format in this language.
        Locale.setDefault(locale);
        // Both the given context's resources and the application's are updated, so strings loaded
        // through either one match.
        updateLocale(context.getResources(), locale);
        updateLocale(context.getApplicationContext().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The configuration is changed in place on these Resources. Views already on screen keep
        // their text until it is set again.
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
        // On the main thread the toast is shown directly; from any other thread it is posted to
        // the main looper, so network callbacks can call this.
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

    /**
     * Date of a time in milliseconds, e.g. "18 Dec 2026".
     */
    public static String getDate(long time) {
        // The default locale is read on each call, so the month name follows the stored language.
        return format("dd MMM yyyy", time);
    }

    public static String getFormattedDate(long time) {
        return format("dd MMM yyyy", time);
    }

    /**
     * Date and time of a time in milliseconds, e.g. "18 Dec 2026 14:05".
     */
    public static String getDateTime(long time) {
        return format("dd MMM yyyy HH:mm", time);
    }

    public static String getDateTimeFormatted(long time) {
        // Uses a 12-hour clock with an am/pm marker and a comma after the year.
        return format("dd MMM yyyy, hh:mm a", time);
    }

    private static String format(String pattern, long time) {
        // SimpleDateFormat keeps mutable state, so a new one is made per call rather than shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Short name of a month, 1 = January.
     */
    public static String getMonth(int month) {
        // month is 1-based: 1 reads index 0 and 12 reads index 11. A value of 0 or below throws.
        return new DateFormatSymbols(Locale.getDefault()).getShortMonths()[month - 1];
    }

    public static void hideKeybord(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the service or the view is missing.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when storage may be written; else asks for it (answer under REQUEST_STORAGE).
     */
    public static boolean checkStoragePermission(Activity activity) {
        return checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE);
    }

    /**
     * True when the camera may be used; else asks for it (answer under REQUEST_CAMERA).
     */
    public static boolean checkPermissionCamera(Activity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    private static boolean checkPermission(Activity activity, String permission, int requestCode) {
        // When the permission is already granted, the method returns true without a prompt.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asks asynchronously and returns false at once. The answer reaches the activity's
        // onRequestPermissionsResult under the request code.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    public static void dialPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Starts only when some app handles ACTION_DIAL, so a device without a dialer does nothing
        // instead of throwing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void shareDeal(Activity activity, PromoModel model) {
        share(activity, model.getMerchantName() + ": " + model.getDealOffer());
    }

    public static void shareDeal(Activity activity, MerchantModel model) {
        // The description is appended after a colon only when it is not empty.
        share(activity, model.getName() + (TextUtils.isEmpty(model.getDesc()) ? "" : ": " + model.getDesc()));
    }

    private static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A chooser with no title lets the user pick the sharing app each time.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi over 160 gives the scale, e.g. 10 dp at 480 dpi is 10 * 480 / 160 = 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Name of the screen's density bucket (LDPI=120, MDPI=160, TVDPI=213, HDPI=240, XHDPI=320,
     * XXHDPI=480, XXXHDPI=640).
     */
    public static String getDensityName(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // The buckets are checked from the highest down, so a value between two falls to the lower
        // one; for example, 400 dpi gives xhdpi.
        if (dpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return "xxxhdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_TV) {
            return "tvdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * Bearer token of the Free Wi-Fi portal: a JWT (HS256) with the subscriber's msisdn and MAC
     * address, valid for one hour, signed with the key set in R.string.free_wifi_jwt_key.
     */
    public static String getJWTToken(String msisdn, String macAddress) {
        // One clock reading feeds both timestamps, so expiry is exactly 60 * 60 * 1000 = 3,600,000
        // ms after issue.
        long now = System.currentTimeMillis();
        // The HMAC key is read from the string resource through the application context, so
        // signing also needs the application to have been created.
        return JWT.create()
                .withClaim("msisdn", msisdn)
                .withClaim("mac_address", macAddress)
                .withIssuedAt(new Date(now))
                .withExpiresAt(new Date(now + 60 * 60 * 1000))
                .sign(Algorithm.HMAC256(WalletApplication.getContext().getString(R.string.free_wifi_jwt_key)));
    }
}
