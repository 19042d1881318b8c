package com.pelvinex.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.pelvinex.checkout.VisaActivity;

/**
 * The device's fingerprint sensor: whether it can sign the user in, and the fingerprint screen.
 */
final class FingerprintAuthenticator {
    private FingerprintManagerCompat manager;

    /** True when the app may use the sensor and the device has one. */
    boolean init(Context context) {
        if (context == null || context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected();
    }

    /** True while a fingerprint is enrolled on the device. */
    boolean isAuthenticated() {
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Shows the fingerprint sign-in screen; the flag tells it that the session had expired. */
    void showFingerprintDialog(boolean sessionExpired) {
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(FingerprintFragment.newInstance(sessionExpired), true, true);
        }
    }

    void dispose() {
        manager = null;
    }
}
