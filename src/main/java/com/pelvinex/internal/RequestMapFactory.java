package com.pelvinex.internal;

import android.support.v4.util.ArrayMap;

/**
 * Creates a request map backed with device parameters
 */
public final class RequestMapFactory extends DeviceParamsBase {


    /**
     * Creates the {@link ArrayMap} populating with device params
     *
     * @return map of configuration data
     */
    public static ArrayMap createMap() {
        final ArrayMap requestMap = new ArrayMap();

        addDeviceParams(requestMap);

        // Add other necessary values for requests
        requestMap.put("TY", "REQUEST");
        requestMap.put("LL", "INFO");
        requestMap.put("E", "DEVICE_INFO");

        return requestMap;
    }

}
