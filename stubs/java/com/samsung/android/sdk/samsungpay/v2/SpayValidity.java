/*
 * Stand-in for the Samsung Pay SDK's validity check (the vendor SDK is not served): this device
 * has no Samsung Pay, so the answer is -350, "not supported".
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public class SpayValidity {
    public SpayValidity(Context context) {
    }

    public int getSpayValidity(PartnerInfo partnerInfo, String sdkApiLevel) {
        return -350;
    }
}
