/*
 * Holds one option inside an IppBankOptions entry as read by Gson: its id and option number,
 * minimum amount, currency code, interest rate and type, monthly interest, monthly amount and an
 * option label.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

public class IppOptions {
    /**
     * Numeric fields stay 0 when their key is absent, so a missing minAmount reads as 0.
     */
    @SerializedName("id")
    private int mId;
    @SerializedName("option")
    private int mOption;
    @SerializedName("minAmount")
    private float mMinAmount;
    @SerializedName("currencyCode")
    private String mCurrencyCode;
    /**
     * This field is a double while the other amounts are float; getInterestRatet returns it.
     */
    @SerializedName("interestRate")
    private double mInterestRate;
    @SerializedName("interestType")
    private String mInterestType;
    @SerializedName("monthlyInterest")
    private float mMonthlyInterest;
    @SerializedName("monthlyAmount")
    private float mMonthlyAmount;
    @SerializedName("optionLabel")
    private String mOptionLabel;

    public IppOptions() {
    }

    public String getCurrencyCode() {
        return this.mCurrencyCode;
    }

    public int getId() {
        return this.mId;
    }

    public double getInterestRatet() {
        return this.mInterestRate;
    }

    public String getInterestType() {
        return this.mInterestType;
    }

    public float getMinAmount() {
        return this.mMinAmount;
    }

    public float getMonthlyAmount() {
        return this.mMonthlyAmount;
    }

    public float getMonthlyInterest() {
        return this.mMonthlyInterest;
    }

    public int getOption() {
        return this.mOption;
    }

    public String getOptionLabel() {
        return this.mOptionLabel;
    }
}
