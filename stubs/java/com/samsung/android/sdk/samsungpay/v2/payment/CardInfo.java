/*
 * Stand-in for the Samsung Pay SDK's selected-card info (the vendor SDK is not served).
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

public class CardInfo {
}
