/*
 * Keeps one lazily built ApiClient per remote host so callers share a configured client. init must
 * run before getInstance, which otherwise returns null; each getter builds its client on the first
 * call and returns that same object until reset clears it. The main API client, the ad client and
 * the maps client share one NetworkErrorHandler, created by whichever of them is built first. The
 * analytics, geo-IP and graph clients get no result listener.
 */
package com.pelvinex.internal;

/**
 * Registry of clients tied to a specific domain so they can be re-used.
 */
public final class HttpClientRegistry {
    private static HttpClientRegistry instance;
    private ApiClient facebookClient;
    private ApiClient visaApiClient;
    private ApiClient doubleClickClient;
    private ApiClient gaClient;
    /**
     * Created on demand by the getters that attach a result listener, so it stays null until one
     * of them has run.
     */
    private NetworkErrorHandler errorHandler;
    private ApiClient freeGeoIpClient;
    private ApiClient mapsClient;

    private HttpClientRegistry() {
    }

    /**
     * This is called to initialize the HttpClientRegistry
     */
    public static void init() {
        instance = new HttpClientRegistry();
    }

    public static HttpClientRegistry getInstance() {
        return instance;
    }

    public final ApiClient getVisaApiClient() {
        if (visaApiClient == null) {
            visaApiClient = new ApiClient();
            visaApiClient.setRequestListener(new LoadingListener());
            // Reuses the shared handler, or on the first call creates it and stores it in the
            // field in the same expression.
            visaApiClient.setResultListener(errorHandler == null ? errorHandler = new NetworkErrorHandler() :
                    errorHandler);
            // The base URL comes from the session profile's environment, so a profile must exist
            // at the first call; later environment changes apply only after reset.
            visaApiClient.setBaseUrl(SessionManager.getInstance().getProfile().getEnvironment());
        }
        return visaApiClient;
    }

    public final ApiClient getDoubleClickClient() {
        if (doubleClickClient == null) {
            doubleClickClient = new ApiClient();
            doubleClickClient.setResultListener(errorHandler == null ? errorHandler = new NetworkErrorHandler() :
                    errorHandler);
            doubleClickClient.setBaseUrl("https://ad.doubleclick.net");
        }
        return doubleClickClient;
    }

    public final ApiClient getMapsClient() {
        if (mapsClient == null) {
            mapsClient = new ApiClient();
            mapsClient.setResultListener(errorHandler == null ? errorHandler = new NetworkErrorHandler() :
                    errorHandler);
            mapsClient.setBaseUrl("https://maps.googleapis.com/maps/api");
        }
        return mapsClient;
    }

    public final ApiClient getGoogleAnalyticsClient() {
        if (gaClient == null) {
            gaClient = new ApiClient();
            gaClient.setBaseUrl("https://www.google-analytics.com");
        }

        return gaClient;
    }

    public final ApiClient getFreeGeoIpClient() {
        if (freeGeoIpClient == null) {
            freeGeoIpClient = new ApiClient();
            freeGeoIpClient.setBaseUrl("https://freegeoip.net");
        }

        return freeGeoIpClient;
    }

    public final ApiClient getFacebookClient() {
        if (facebookClient == null) {
            facebookClient = new ApiClient();
            facebookClient.setBaseUrl("https://graph.facebook.com");
        }

        return facebookClient;
    }

    /**
     * Clearing the handler too means the next getter builds a fresh one; clients fetched before
     * reset keep the old handler.
     */
    public final void reset() {
        visaApiClient = null;
        doubleClickClient = null;
        mapsClient = null;
        errorHandler = null;
        facebookClient = null;
        gaClient = null;
    }
}
