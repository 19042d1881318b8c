/*
 * Does the shared bookkeeping for typed API responses, and @CallSuper requires subclasses that
 * override these methods to call them. On success it hides the spinner that LoadingListener
 * showed, stores the server's v-token as the checkout id that later requests send back, and
 * records the request's tracking id. On failure it also decides whether to show a generic alert
 * and reports error details to analytics.
 */
package com.pelvinex.internal;

import android.support.annotation.CallSuper;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.vco.response.ErrorResponse;

/**
 * The Class ResponseHandler2.
 * @param <T> the result type
 *
 */
public abstract class ResponseHandler2<T> implements ResponseCallback<T> {

    @Override
    @CallSuper
    public void onSuccess(ApiResponse<T> result) {
        // This is the same "true" flag that LoadingListener checks, so only requests that showed
        // the spinner hide it here.
        if (Boolean.parseBoolean(result.getRequest().getErrorMessage())) {
            if (VisaActivity.getInstance() != null &&
                    VisaActivity.getInstance().getForegroundFragment() != null) {
                // When backend returns a successful response, remove the progress spinner and unblock the
                // UI
                VisaActivity.getInstance().getForegroundFragment().setProgressVisible(false);
            }
        }

        if (result.getHeaders().containsKey("v-token")) {
            // An empty header list is skipped; when there are several values only the first is
            // kept.
            if (result.getHeaders().get("v-token").size() > 0) {
                SessionManager.getInstance().setCheckoutId(result.getHeaders().get("v-token").get(0));
            }
        }

        // Key 2 of the request's error-message map holds the id passed to analytics; requests
        // without it are not tracked.
        if (result.getRequest().getErrorMessages().containsKey(2)) {
            String requestId = result.getRequest().getErrorMessages().get(2)
                    .toString();
            Analytics2.getInstance().trackSuccess(requestId);
        }
    }

    @Override
    @CallSuper
    public void onFailure(ApiResponse<T> result) {
        if (Boolean.parseBoolean(result.getRequest().getErrorMessage())) {
            if (VisaActivity.getInstance() != null &&
                    VisaActivity.getInstance().getForegroundFragment() != null) {
                // When an error occurs, remove the progress spinner and unblock the UI
                VisaActivity.getInstance().getForegroundFragment().setProgressVisible(false);
            }
        }
        ResponseStatus param = result.getResponseStatus2();
        ErrorResponse errorResp = result.getErrorResponse2();
        // The generic alert appears only when the server sent neither a ResponseStatus nor an
        // ErrorResponse. Timeouts are left to NetworkErrorHandler, and excluded paths stay silent.
        if (VisaActivity.getInstance() != null && param == null && result.getErrorResponse2() == null &&
                !(result.getStatus() == ApiResponse.Status.NETWORK_TIMEOUT_ERROR)
                && !NetworkErrorHandler.isExcludedPath(result.getRequest().getUrl())) {
            VisaActivity.getInstance().showAlertDialog("SOMETHING_WRONG", null, null);
        }

        String endpoint = null;

        if (result.getRequest().getErrorMessages().containsKey(2)) {
            String requestId = result.getRequest().getErrorMessages().get(2)
                    .toString();
            Analytics2.getInstance().trackFailure(requestId);
        }

        // The endpoint value is never sent, but it gates both trackError calls below, so without
        // key 1 no error details are reported.
        if (result.getRequest().getErrorMessages().containsKey(1)) {
            try {
                endpoint = result.getRequest()
                        .getErrorMessages()
                        .get(1)
                        .toString();
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }

        }

        if (param != null && endpoint != null) {
            Analytics2.getInstance().trackError("API error", param.getStatus(),
                    param.getMessage(), param.getCode());
        }

        if (errorResp != null) {
            // Only the first detail's location is reported; an ErrorResponse with no details is
            // not tracked.
            if (endpoint != null && errorResp.getDetails() != null && errorResp.getDetails().size() > 0) {
                Analytics2.getInstance().trackError("API error", errorResp.getStatus(),
                        errorResp.getMessage(), errorResp.getDetails().get(0).location);
            }
        }
    }
}
