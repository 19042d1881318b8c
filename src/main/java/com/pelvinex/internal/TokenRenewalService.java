/*
 * Polls in the background to log the user out after inactivity and to renew the access token
 * before it expires. onHandleIntent loops on the IntentService worker thread every 30 seconds
 * while the static running flag stays true. It posts logout tasks to the main looper but calls
 * renewAccessToken on the worker thread. Each check also may announce a one-time accessibility
 * warning, and that warning is rearmed only when a renewal starts.
 */
package com.pelvinex.internal;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;

/**
 * The Class TokenRenewalService.
 */
public class TokenRenewalService extends IntentService {

    /** The renewal type extra key. */
    private static String RENEWAL_TYPE_EXTRA = "token_renewal_type";

    /** The running. */
    public static volatile boolean running = true;

    /** The expiry window ms. */
    private final int expiryWindowMs = 111000;

    /** The expiry warned. */
    private boolean expiryWarned = false;

    public enum RenewalType {
        @SerializedName("0")
        ACCESS_TOKEN_RENEWAL,
        @SerializedName("1")
        V_TOKEN_RENEWAL;
    }

    /** The renewal type. */
    private RenewalType renewalType;

    /** The access token life. */
    private long tokenLifetimeMs = 480000;

    /**
     * Instantiates a new token renewal service.
     */
    public TokenRenewalService() {
        super("TokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra selects a RenewalType by ordinal and defaults to 0, ACCESS_TOKEN_RENEWAL; any
        // value other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        renewalType = RenewalType.values()[intent.getIntExtra(RENEWAL_TYPE_EXTRA, 0)];
        // Set true on each start, so the loop runs even if an earlier stop cleared it; setting it
        // false from another thread ends the loop at the next check.
        running = true;
        while (running) {
            if (SessionManager.getInstance().getCheckoutId() != null) {
                long now = System.currentTimeMillis();
                // With a checkout id, a logout is posted on idle expiry, a zero last-activity
                // time, or when now reaches getExpiryTime.
                if (isAccessTokenExpiring(now)) {
                     new Handler(getMainLooper()).post(new VTokenRenewalTask(TokenRenewalService.this));
                }
                else if (SessionManager.getInstance().getLastActivity() == 0 ||
                        SessionManager.getInstance().getCheckoutId() == null ||
                        now >= SessionManager.getInstance().getExpiryTime()) {
                    new Handler(getMainLooper()).post(new VTokenRenewalTask(TokenRenewalService.this));
                }
            }
            else {
                long now = System.currentTimeMillis();
                if (isAccessTokenExpiring(now)) {
                    new Handler(getMainLooper()).post(new AccessTokenRenewalTask(TokenRenewalService.this));
                }

                // Renewal starts 111 seconds before getTokenExpiry: an expiry of 1,000,000 ms
                // triggers it from 889,000 onward, and it repeats on each pass while that still
                // holds.
                if (SessionManager.getInstance().getLastActivity() != 0 &&
                        SessionManager.getInstance().getAccessToken() != null &&
                        now >= SessionManager.getInstance().getTokenExpiry() - expiryWindowMs) {
                    expiryWarned = false;
                    LoginManager.getInstance().renewAccessToken();
                }
            }
            try {
                Thread.sleep(30000);
            } catch (InterruptedException e) {
                // ignored, polling continues
            }
        }

        if (!running) {
            stopSelf();
        }
    }

    /**
     * Checks if is access token expiring.
     *
     * @param now the now
     * @return true, if is access token expiring
     */
    private boolean isAccessTokenExpiring(long now) {
        // The idle lifetime is 480,000 ms. For example, last activity at 1,000,000 gives an
        // expiration of 1,480,000. At now 1,370,000, 110,000 ms remain, so the warning fires once
        // while expired stays false; at 1,480,001 expired becomes true.
        long expiration = SessionManager.getInstance().getLastActivity() + tokenLifetimeMs;

        boolean expired = expiration < now;
        // warn once when two minutes or less remain
        boolean alertExpiration = expiration - now <= 120000L;
        if (alertExpiration && !expiryWarned) {
            expiryWarned = true;

            if (VisaActivity.getInstance() != null && VisaActivity.getInstance().getFragmentOnTopOfStack() != null
                    && VisaActivity.getInstance().getFragmentOnTopOfStack().getView() != null) {
                // The view is touched on the main thread, not on this worker.
                final View view = VisaActivity.getInstance().getFragmentOnTopOfStack().getView();
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.announceForAccessibility(getResources().getString(R.string.vco_address_session_about_to_expire));
                    }
                });
            }
        }

        return expired;
    }
}
