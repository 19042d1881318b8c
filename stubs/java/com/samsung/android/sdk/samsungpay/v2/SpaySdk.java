/*
 * Stand-in for the Samsung Pay SDK's SpaySdk constants (the vendor SDK is not served).
 */
package com.samsung.android.sdk.samsungpay.v2;

public class SpaySdk {
    public enum ServiceType { INAPP_PAYMENT }

    public enum Brand { VISA }
}
