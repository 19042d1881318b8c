/*
 * Stand-in for the Samsung Pay SDK's partner info (the vendor SDK is not served): the service id
 * and the partner's settings.
 */
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public class PartnerInfo {
    private final String serviceId;
    private final Bundle data;

    public PartnerInfo(String serviceId, Bundle data) {
        this.serviceId = serviceId;
        this.data = data;
    }
}
