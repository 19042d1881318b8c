package com.pelvinex.checkout;

import android.content.Context;
import android.os.Build;

import com.pelvinex.internal.SdkInitializer;

/**
 * The SDK's entry: initialise it once with the merchant's Profile, then start VisaActivity with a
 * PurchaseInfo under the extra "purchase_info"; the result carries a VisaPaymentSummary under
 * "payment_summary".
 */
public final class VisaCheckoutSdk {
    /** The lowest Android API level the SDK runs on. */
    private static final int MIN_API_LEVEL = 14;

    private VisaCheckoutSdk() {
    }

    /** Starts SDK start-up; the listener hears the outcome (status 0 "success" once ready). */
    public static void initialize(Context context, Profile profile, VisaCheckoutSdkInitListener listener) {
        SdkInitializer.getInstance().initialize(context, profile, listener, false);
    }

    public static boolean isSdkAvailable() {
        return Build.VERSION.SDK_INT >= MIN_API_LEVEL;
    }
}
