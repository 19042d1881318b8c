/*
 * Turns a network timeout into a network-unavailable alert, but only while the activity exists and
 * only for paths that isExcludedPath does not match; background calls on those paths fail
 * silently.
 */
package com.pelvinex.internal;

import android.text.TextUtils;

import com.pelvinex.checkout.VisaActivity;

/**
 * This implementation of a result listener handles all common errors between API's. For common errors
 * be sure to use this around the various ApiClient's.
 */
public final class NetworkErrorHandler implements ResponseCallback2 {
    @Override
    public void onResponse(ApiResponse result) {
        if (result.getStatus() == ApiResponse.Status.NETWORK_TIMEOUT_ERROR &&
                !isExcludedPath(result.getRequest().getUrl()) &&
                VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().showAlertDialog("NETWORK_NOT_AVAILABLE", null, null);
        }
    }

    /**
     * Matches by path prefix: "/collect/x" is excluded but "/api/collect" is not, and a null or
     * empty path is never excluded. ResponseHandler2 uses the same check to suppress its generic
     * error alert.
     */
    public static boolean isExcludedPath(String endpoint) {
        if (TextUtils.isEmpty(endpoint)) {
            return false;
        }
        else {
            return endpoint.startsWith("/wallet-services-web/merchant") ||
                    endpoint.startsWith("/logging/logEvent") ||
                    endpoint.startsWith("/mobile-sdk-version/") ||
                    endpoint.startsWith("/consumer-api/v1/refreshvtoken") ||
                    endpoint.startsWith("/maps/api/place") ||
                    endpoint.startsWith("/metadata-services/addressLookup/addresses") ||
                    endpoint.startsWith("/cardMetadataSvc/cardBins") ||
                    endpoint.startsWith("/marketing/v1/marketing/campaign") ||
                    endpoint.startsWith("/ddm/activity") ||
                    endpoint.startsWith("/collect") || endpoint.startsWith("/json") ||
                    endpoint.startsWith("/batch");
        }
    }
}
