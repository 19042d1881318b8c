package com.pelvinex.internal;

import android.support.v4.util.ArrayMap;

/**
 * Builds the data map of a crash report
 */
public final class CrashDataMapFactory extends DeviceParamsBase {


    /**
     * @param throwable exception thrown during crash
     * @param message   message
     * @return map of values
     */
    public static ArrayMap createCrashMap(final Throwable throwable, final String message) {

        final ArrayMap map = new ArrayMap();

        // Scoop up all the device params into this request
        addDeviceParams(map);

        // Set after the device params, so these values win on any key clash.
        map.put("TY", "RESPONSE");
        map.put("LL", "SEVERE");
        map.put("E", "CRASH");

        final String stackTrace = AddressLines.stackTraceToString(throwable);
        // Tabs and line breaks are turned into spaces so the stack trace and message each stay on
        // one line.
        map.put("X", stackTrace == null ? "" : stackTrace.replaceAll("[\\t\\n\\r]+", " "));
        String s = (message == null ? "" : message.replaceAll("[\\t\\n\\r]+", " "));
        // The action text is cut to at most 50 characters; a 60-character message keeps its first
        // 50.
        s = (s.length() >= 50 ? s.substring(0, 50) : s);
        map.put("ACTION_DURING_CRASH", s);

        return map;
    }
}
