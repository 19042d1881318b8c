/*
 * Collects one purchase's amounts, currency, texts and settings in private fields that only
 * PurchaseInfoBuilder writes; the class itself offers only getters. Easy mode starts on, and each
 * builder setter for shipping or 3-D Secure turns it off for good. For the trip to VisaActivity,
 * writeToParcel packs all fields into one Object array written as a single Serializable, and
 * CREATOR reads that array back, casting each slot by its position.
 */
package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvinex.checkout.vco.model.walletservices.external.common.NvPairs;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ThreeDSSetup;

import java.math.BigDecimal;

/**
 * What is being bought: the amounts, currency and the merchant's settings for this purchase.
 * Built with PurchaseInfoBuilder and passed to VisaActivity under the extra "purchase_info". A
 * purchase given only total and currency is in "easy mode": the merchant configuration fills in
 * its shipping and 3-D Secure settings.
 */
public final class PurchaseInfo implements Parcelable {
    private BigDecimal mTotal;
    private String mCurrency;
    private BigDecimal mSubTotal;
    private BigDecimal mShippingHandling;
    private BigDecimal mTax;
    private BigDecimal mDiscount;
    private BigDecimal mGiftWrap;
    private BigDecimal mMisc;
    private String mDescription;
    private String mOrderId;
    private String mReferenceCallId;
    private String mMerchantRequestId;
    private String mSourceId;
    private String mPromoCode;
    private String mReviewMessage;
    private String mUserReviewAction = "Continue";
    private NvPairs mCustomData;
    private ThreeDSSetup mThreeDSSetup;
    private boolean mShippingAddressRequired;
    /**
     * True until setShippingAddressRequired or setThreeDSSetup runs; nothing in this class sets it
     * back to true.
     */
    private boolean mEasyMode = true;
    private VisaUserInfo mVisaUserInfo;

    private PurchaseInfo() {
    }

    public BigDecimal getTotal() {
        return mTotal;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public BigDecimal getSubTotal() {
        return mSubTotal;
    }

    public BigDecimal getShippingHandling() {
        return mShippingHandling;
    }

    public BigDecimal getTax() {
        return mTax;
    }

    public BigDecimal getDiscount() {
        return mDiscount;
    }

    public BigDecimal getGiftWrap() {
        return mGiftWrap;
    }

    public BigDecimal getMisc() {
        return mMisc;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getReferenceCallId() {
        return mReferenceCallId;
    }

    public String getMerchantRequestId() {
        return mMerchantRequestId;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getPromoCode() {
        return mPromoCode;
    }

    public String getReviewMessage() {
        return mReviewMessage;
    }

    /** "Continue" (default), "Pay" or "Add Card to Merchant". */
    public String getUserReviewAction() {
        return mUserReviewAction;
    }

    public NvPairs getCustomData() {
        return mCustomData;
    }

    public ThreeDSSetup getThreeDSSetup() {
        return mThreeDSSetup;
    }

    public boolean isShippingAddressRequired() {
        return mShippingAddressRequired;
    }

    public boolean isEasyMode() {
        return mEasyMode;
    }

    public VisaUserInfo getVisaUserInfo() {
        return mVisaUserInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The slot order here is the contract with createFromParcel: index 0 is mTotal and index
        // 20 is mVisaUserInfo, so adding or moving a field must change both places. Each element
        // must be serializable or writeSerializable fails; the two booleans are boxed to Boolean.
        Object[] values = {mTotal, mCurrency, mSubTotal, mShippingHandling, mTax, mDiscount, mGiftWrap, mMisc,
                mDescription, mOrderId, mReferenceCallId, mMerchantRequestId, mSourceId, mPromoCode, mReviewMessage,
                mUserReviewAction, mCustomData, mThreeDSSetup, mShippingAddressRequired, mEasyMode, mVisaUserInfo};
        dest.writeSerializable(values);
    }

    public static final Parcelable.Creator<PurchaseInfo> CREATOR = new Parcelable.Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel source) {
            // Reads back the array that writeToParcel wrote; each cast matches that slot's type
            // there, and a null slot, such as an unset description, gives a null field.
            Object[] v = (Object[]) source.readSerializable();
            PurchaseInfo p = new PurchaseInfo();
            p.mTotal = (BigDecimal) v[0];
            p.mCurrency = (String) v[1];
            p.mSubTotal = (BigDecimal) v[2];
            p.mShippingHandling = (BigDecimal) v[3];
            p.mTax = (BigDecimal) v[4];
            p.mDiscount = (BigDecimal) v[5];
            p.mGiftWrap = (BigDecimal) v[6];
            p.mMisc = (BigDecimal) v[7];
            p.mDescription = (String) v[8];
            p.mOrderId = (String) v[9];
            p.mReferenceCallId = (String) v[10];
            p.mMerchantRequestId = (String) v[11];
            p.mSourceId = (String) v[12];
            p.mPromoCode = (String) v[13];
            p.mReviewMessage = (String) v[14];
            p.mUserReviewAction = (String) v[15];
            p.mCustomData = (NvPairs) v[16];
            p.mThreeDSSetup = (ThreeDSSetup) v[17];
            // Slots 18 and 19 were boxed from primitive booleans, so they are never null in a
            // parcel written by writeToParcel, and unboxing them cannot fail.
            p.mShippingAddressRequired = (Boolean) v[18];
            p.mEasyMode = (Boolean) v[19];
            p.mVisaUserInfo = (VisaUserInfo) v[20];
            return p;
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            // Gives an array of nulls of the requested size, as Parcelable.Creator requires.
            return new PurchaseInfo[size];
        }
    };

    /**
     * build returns the single instance made when the builder is created, so setters called
     * afterwards change a purchase that has already been handed out.
     */
    public static final class PurchaseInfoBuilder {
        private final PurchaseInfo purchaseInfo = new PurchaseInfo();

        /**
         * Total and currency are the only values the constructor takes; a builder used only this
         * way gives an easy-mode purchase.
         */
        public PurchaseInfoBuilder(BigDecimal total, String currency) {
            purchaseInfo.mTotal = total;
            purchaseInfo.mCurrency = currency;
        }

        public PurchaseInfoBuilder setShippingAddressRequired(boolean required) {
            purchaseInfo.mShippingAddressRequired = required;
            // Any call leaves easy mode, even setShippingAddressRequired(false), since an explicit
            // choice replaces the configuration's setting.
            purchaseInfo.mEasyMode = false;
            return this;
        }

        /** 3-D Secure for this purchase, and whether its challenge may be shown. */
        public PurchaseInfoBuilder setThreeDSSetup(boolean threeDSActive, boolean challengeAllowed) {
            // The second ThreeDSSetup argument is the negation of challengeAllowed:
            // setThreeDSSetup(true, false) builds new ThreeDSSetup(true, true).
            purchaseInfo.mThreeDSSetup = new ThreeDSSetup(threeDSActive, !challengeAllowed);
            purchaseInfo.mEasyMode = false;
            return this;
        }

        public PurchaseInfo build() {
            return purchaseInfo;
        }
    }
}
