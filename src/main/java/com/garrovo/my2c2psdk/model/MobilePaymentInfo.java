/*
 * Gson model for mobile-wallet payment details, which holds only a nested Samsung Pay block with a
 * service id and a price breakdown. Every value, amounts included, stays as the raw JSON string;
 * nothing here parses or checks them, and keys missing from the JSON leave fields null.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

public class MobilePaymentInfo {

    @SerializedName("samsungPayInfo")
    private SamsungPayInfo mSamsungPayInfo;

    public SamsungPayInfo getSamsungPayInfo() {
        return mSamsungPayInfo;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MobilePaymentInfo.
     */
    public class SamsungPayInfo {
        @SerializedName("itemTotalPrice")
        private String mItemTotalPrice;
        @SerializedName("serviceId")
        private String mServiceId;
        @SerializedName("shippingPrice")
        private String mShippingPrice;
        @SerializedName("tax")
        private String mTax;
        @SerializedName("totalPrice")
        private String mTotalPrice;

        public String getItemTotalPrice() {
            return mItemTotalPrice;
        }

        public String getServiceId() {
            return mServiceId;
        }

        public String getShippingPrice() {
            return mShippingPrice;
        }

        public String getTax() {
            return mTax;
        }

        public String getTotalPrice() {
            return mTotalPrice;
        }
    }
}
