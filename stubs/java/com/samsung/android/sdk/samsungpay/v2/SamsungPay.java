/*
 * Stand-in for the Samsung Pay SDK's SamsungPay client (the vendor SDK is not served): this device
 * has no Samsung Pay, so every status check answers SPAY_NOT_SUPPORTED.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

public class SamsungPay {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;
    public static final String EXTRA_ERROR_REASON = "errorReason";

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
    }

    public void getSamsungPayStatus(StatusListener listener) {
        listener.onSuccess(SPAY_NOT_SUPPORTED, new Bundle());
    }

    /** Nothing to update on a device without Samsung Pay. */
    public void goToUpdatePage() {
    }

    /** Nothing to activate on a device without Samsung Pay. */
    public void activateSamsungPay() {
    }
}
