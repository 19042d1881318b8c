/*
 * Intercepts each request to drive the loading UI and attach a session header. onStart hides the
 * transparent layer; onRequest shows it and, for flagged requests, shows the fragment progress
 * spinner, which ResponseHandler2 later hides. Every UI change is posted to the UI thread and
 * checks for the activity again there, because the activity may be gone by the time the runnable
 * runs.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.VisaActivity;

/**
 * Request listener which sets the loading indicator for each request. This is set by default on
 * all visa api's.
 */
public final class LoadingListener implements RequestInterceptor {
    @Override
    public void onStart() {
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().showTransparentLayer(false);
                    }
                }
            });
        }
    }

    @Override
    public void onRequest(ApiRequest apiRequest) {
        // The request's error-message text doubles as a flag: only the string "true" in any case
        // turns the spinner on, while null or any other text leaves it off.
        if (Boolean.parseBoolean(apiRequest.getErrorMessage()) && VisaActivity.getInstance() != null &&
                VisaActivity.getInstance().getForegroundFragment() != null) {
            VisaActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (VisaActivity.getInstance() != null &&
                            VisaActivity.getInstance().getForegroundFragment() != null) {
                        VisaActivity.getInstance().getForegroundFragment().setProgressVisible(true);
                    }
                }
            });

        }

        if (VisaActivity.getInstance() != null) {
                VisaActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (VisaActivity.getInstance() != null) {
                            VisaActivity.getInstance().showTransparentLayer(true);
                        }
                    }
                });
        }

        // The two OAuth login flows send a stored access token as access_token; otherwise the
        // checkout id, if set, goes as v-token, so at most one of these headers is added.
        if ((CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_FP") ||
            CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_PASSWORD")) &&
            SessionManager.getInstance().getAccessToken() != null) {
            apiRequest.addHeader("access_token", SessionManager.getInstance().getAccessToken());
        }
        else if (SessionManager.getInstance().getCheckoutId() != null) {
            apiRequest.addHeader("v-token", SessionManager.getInstance().getCheckoutId());
        }
    }
}
