/*
 * Helpers for the Samsung Pay channel. isMobilePayment checks whether the SDK instance is set to
 * SAMSUNG_PAY. The nested SamsungPay class asks the Samsung Pay SDK whether in-app payment is
 * available and turns billing postal codes into error codes. isSupported passes the SDK's validity
 * code through errorCodeToReadyStatus and reports support only for status 2.
 */
package com.garrovo.my2c2psdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.SpayValidity;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;

public class MobilePaymentUtils
{
    public static boolean isMobilePayment(My2c2pSDK sdkInstance)
    {
        // A null instance or a null channel gives false rather than throwing.
        return (
            sdkInstance != null &&
            sdkInstance.paymentChannel != null &&
            sdkInstance.paymentChannel.equals(My2c2pSDK.PaymentChannel.SAMSUNG_PAY)
        );
    }

    public static class SamsungPay
    {
        private static final String SAMSUNG_PAY_MANDATORY_SDK_API_LEVEL = "1.4";
        private static final String SAMSUNG_PAY_ADDRESS_NOT_EXIST = "99999";
        private static final String SAMSUNG_PAY_ADDRESS_OUT_OF_DELIVERY = "11111";
        private static final String SAMSUNG_PAY_ADDRESS_INVALID = "00000";

        public static boolean isSupported(Context context, String serviceId)
        {
            try {
                Bundle partnerInfoBundle = new Bundle();

                partnerInfoBundle.putString(
                    "PartnerServiceType",
                    SpaySdk.ServiceType.INAPP_PAYMENT.toString()
                );

                PartnerInfo partnerInfo = new PartnerInfo(
                    serviceId,
                    partnerInfoBundle
                );

                // The validity check uses the API level in SAMSUNG_PAY_MANDATORY_SDK_API_LEVEL.
                // Only the code -999 maps to status 2, so it alone makes this return true.
                int spayReadyCode = (new SpayValidity(context)).getSpayValidity(
                    partnerInfo,
                    SAMSUNG_PAY_MANDATORY_SDK_API_LEVEL
                );

                return (errorCodeToReadyStatus(spayReadyCode) == 2);
            }
            catch (Exception ex) {
                // Do nothing
            }

            // Any exception from building PartnerInfo or querying validity is swallowed and
            // reported as unsupported.
            return false;
        }

        public static boolean isSupported(Context context)
        {
            return isSupported(context, "0000000000000000000000");
        }

        public static int validateBillingAddress(PaymentInfo.Address paymentAddress)
        {
            // A result of 0 means the address passes, which happens for a null address and for any
            // postal code other than the three constants.
            if (paymentAddress == null) {
                return 0;
            }

            String postalCode = paymentAddress.getPostalCode();

            if (postalCode.equalsIgnoreCase(SAMSUNG_PAY_ADDRESS_NOT_EXIST)) {
                return -205;
            }

            // The out-of-delivery and invalid codes both map to -204; only the not-exist code
            // gives -205.
            if (postalCode.equalsIgnoreCase(SAMSUNG_PAY_ADDRESS_OUT_OF_DELIVERY)) {
                return -204;
            }

            if (postalCode.equalsIgnoreCase(SAMSUNG_PAY_ADDRESS_INVALID)) {
                return -204;
            }

            return 0;
        }

        // Maps a Samsung Pay validity code to a ready status; 2 is treated as ready by isSupported()
        public static int errorCodeToReadyStatus(int errorCode)
        {
            // Any code not listed also yields 0, the same as the -361 to -350 group.
            switch (errorCode) {
                case -999:
                    return 2;
                case -357:
                case -356:
                case -11:
                case -10:
                    return 1;
                case -361:
                case -360:
                case -352:
                case -351:
                case -350:
                    return 0;
                default:
                    return 0;
            }
        }
    }
}
