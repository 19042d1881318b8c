/*
 * Wraps the "merchantDetailRes" object of a Gson-parsed response and exposes its parts through
 * flat getters. Each public getter goes through getMerchantDetail to the inner MerchantDetail.
 * That object holds the response code and description, merchant, mobile payment info, options,
 * payment, timestamp and version.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

public class MerchantInfo {

  @SerializedName("merchantDetailRes")
  private MerchantDetail mMerchantDetail;

  public MerchantInfo() {
  }

  private MerchantDetail getMerchantDetail() {
    return mMerchantDetail;
  }

  /**
   * Every getter here dereferences mMerchantDetail, so if the JSON lacked "merchantDetailRes",
   * each call throws NullPointerException. A null result means only that the inner key was
   * missing.
   */
  public Merchant getMerchant() {
    return getMerchantDetail().getMerchant();
  }

  public MobilePaymentInfo getMobilePaymentInfo() {
    return getMerchantDetail().getMobilePaymentInfo();
  }

  public Options getOptions() {
    return getMerchantDetail().getOptions();
  }

  public Payment getPayment() {
    return getMerchantDetail().getPayment();
  }

  public String getResCode() {
    return getMerchantDetail().getResCode();
  }

  public String getResDesc() {
    return getMerchantDetail().getResDesc();
  }

  public String getTimestamp() {
    return getMerchantDetail().getTimestamp();
  }

  public String getVersion() {
    return getMerchantDetail().getVersion();
  }

  /**
   * No code in this file calls its private constructor; instances come from Gson deserialization
   * of the "merchantDetailRes" object.
   */
  class MerchantDetail {
    @SerializedName("resCode")
    private String mResCode;
    @SerializedName("resDesc")
    private String mResDesc;
    @SerializedName("merchant")
    private Merchant mMerchant;
    @SerializedName("mobilePaymentInfo")
    private MobilePaymentInfo mMobilePaymentInfo;
    @SerializedName("options")
    private Options mOptions;
    @SerializedName("payment")
    private Payment mPayment;
    @SerializedName("timestamp")
    private String mTimestamp;
    @SerializedName("version")
    private String mVersion;

    private MerchantDetail() {
    }

    public Merchant getMerchant() {
      return mMerchant;
    }

    public MobilePaymentInfo getMobilePaymentInfo() {
      return mMobilePaymentInfo;
    }

    public Options getOptions() {
      return mOptions;
    }

    public Payment getPayment() {
      return mPayment;
    }

    public String getResCode() {
      return mResCode;
    }

    public String getResDesc() {
      return mResDesc;
    }

    public String getTimestamp() {
      return mTimestamp;
    }

    public String getVersion() {
      return mVersion;
    }
  }

}
