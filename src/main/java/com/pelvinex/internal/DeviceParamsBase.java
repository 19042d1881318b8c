/*
 * Fills a map the caller supplies with device and operating-system details, values from the
 * current session profile, fixed tag values and a timestamp in milliseconds. Keys already in the
 * map are overwritten.
 */
package com.pelvinex.internal;

import android.os.Build;
import android.support.v4.util.ArrayMap;

public abstract class DeviceParamsBase {

    protected DeviceParamsBase() {

    }

    /**
     * The session profile must already be set, because getProfile() is read here for four separate
     * entries.
     */
    protected static void addDeviceParams(ArrayMap params) {
        params.put("MOBILE_OS_VERSION", android.os.Build.VERSION.RELEASE);
        // Concatenating with an empty string turns the integer API level into a String, so every
        // value put in the map is a String.
        params.put("MOBILE_OS_API_LEVEL", "" + Build.VERSION.SDK_INT);
        params.put("MOBILE_SDK_VERSION", "5.5.2");
        params.put("MOBILE_DEVICE", android.os.Build.BRAND + " " + android.os.Build.MODEL);
        params.put("MOBILE_OS", "ANDROID");
        params.put("ENV", SessionManager.getInstance().getProfile().getEnvironment());
        params.put("x-merchant-api-key", SessionManager.getInstance().getProfile().getApiKey());
        params.put("XCL", SessionManager.getInstance().getProfile().getProfileName());
        params.put("ME", SessionManager.getInstance().getProfile().getMerchantId());
        params.put("O", "MOBILESDK");
        params.put("T", "E");
        params.put("RTY", "OUT");
        // The timestamp is taken at call time, so each call stores a fresh value.
        params.put("TS", String.valueOf(System.currentTimeMillis()));
    }
}
