/*
 * Holds the merchant record read by Gson from the "merchant" key of the merchant detail response:
 * identity and contact fields, currency, logo URL, an auto-redirect flag and backend credential
 * strings. SamsungPayStatusListener uses getTradingName as the Samsung Pay merchant name when
 * paymentUI is on.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

public class Merchant {

  @SerializedName("id")
  private String mId;
  @SerializedName("tradingName")
  private String mTradingName;
  @SerializedName("address")
  private String mAddress;
  @SerializedName("email")
  private String mEmail;
  @SerializedName("contactNo")
  private String mContactNo;
  @SerializedName("serviceEmail")
  private String mServiceEmail;
  @SerializedName("supportEmail")
  private String mSupportEmail;
  @SerializedName("website")
  private String mWebsite;
  @SerializedName("currencyN3")
  private String mCurrencyN3;
  @SerializedName("logoUrl")
  private String mLogoUrl;
  @SerializedName("autoRedirectImmediate")
  private boolean mAutoRedirectImmediate;
  @SerializedName("backendCredential")
  private String mBackEndCredential;

  /**
   * The Java field names differ from the JSON keys sysBackendUser and sysBackendPwd, so renaming
   * the fields is harmless as long as the SerializedName values still match the response.
   */
  @SerializedName("sysBackendUser")
  private String mSystemBackendUser;
  @SerializedName("sysBackendPwd")
  private String mSystemBackendPassword;

  /**
   * Gson calls this no-argument constructor before filling fields, so autoRedirectImmediate is
   * true when the key is absent, and only an explicit false turns it off.
   */
  public Merchant() {
    mAutoRedirectImmediate = true;
  }

  public String getAddress() {
    return mAddress;
  }

  public boolean getAutoRedirectImmediate() {
    return mAutoRedirectImmediate;
  }

  public String getBackEndCredential() {
    return mBackEndCredential;
  }

  public String getContactNo() {
    return mContactNo;
  }

  public String getCurrencyN3() {
    return mCurrencyN3;
  }

  public String getEmail() {
    return mEmail;
  }

  public String getId() {
    return mId;
  }

  public String getLogoUrl() {
    return mLogoUrl;
  }

  public String getServiceEmail() {
    return mServiceEmail;
  }

  public String getSupportEmail() {
    return mSupportEmail;
  }

  public String getSystemBackendPassword() {
    return mSystemBackendPassword;
  }

  public String getSystemBackendUser() {
    return mSystemBackendUser;
  }

  public String getTradingName() {
    return mTradingName;
  }

  public String getWebsite() {
    return mWebsite;
  }
}
