/*
 * Gson model of card-payment settings and any stored card from the server: flags to show or
 * require CVV and email, a switch for stored cards only, a masked card number, its expiry and a
 * promotion string.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

public class Payment {
    @SerializedName("hideCVV")
    private boolean mHideCVV;
    @SerializedName("hideEmail")
    private boolean mHideEmail;
    @SerializedName("requireCVV")
    private boolean mRequireCVV;
    @SerializedName("requireEmail")
    private boolean mRequireEmail;
    @SerializedName("useStoredCardOnly")
    private boolean mUseStoredCardOnly;
    @SerializedName("maskedPan")
    private String mMaskedPan;
    @SerializedName("panExpiry")
    private String mPanExpiry;
    @SerializedName("promotion")
    private String mPromotion;

    public String getMaskedPan() {
        return mMaskedPan;
    }

    /**
     * Only the expiry swaps an empty string in for a missing value; getMaskedPan and getPromotion
     * can return null.
     */
    public String getPanExpiry() {
        if (mPanExpiry != null) {
            return mPanExpiry;
        } else {
            return "";
        }
    }

    public String getPromotion() {
        return mPromotion;
    }

    public boolean hideCVV() {
        return mHideCVV;
    }

    public boolean hideEmail() {
        return mHideEmail;
    }

    public boolean requireCVV() {
        return mRequireCVV;
    }

    public boolean requireEmail() {
        return mRequireEmail;
    }

    public boolean useStoredCardOnly() {
        return mUseStoredCardOnly;
    }
}
