/*
 * Holds one bank's entry read by Gson: bank identifiers, country code, logo width, a list of
 * binList strings, a default option number, terms text and its list of IppOptions. Each getter
 * returns the stored field as is, and the lists are not copied.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IppBankOptions {

  /**
   * The int fields bankId, logoWidth and defaultOption stay 0 when their key is missing from the
   * JSON; String and list fields stay null.
   */
  @SerializedName("bankId")
  private int mBankId;
  @SerializedName("bankName")
  private String mBankName;
  @SerializedName("bankShortName")
  private String mBankShortName;
  @SerializedName("bankCode")
  private String mBankCode;
  @SerializedName("countryCodeA2")
  private String mCountryCodeA2;
  @SerializedName("logoWidth")
  private int mLogoWidth;
  @SerializedName("binList")
  private ArrayList<String> mBinList;
  @SerializedName("defaultOption")
  private int mDefaultOption;
  @SerializedName("termsCondition")
  private String mTermsCondition;
  @SerializedName("ippOptions")
  private ArrayList<IppOptions> mIppOptions;

  public IppBankOptions() {
  }

  public String getBankCode() {
    return this.mBankCode;
  }

  public int getBankId() {
    return this.mBankId;
  }

  public String getBankName() {
    return this.mBankName;
  }

  public String getBankShortName() {
    return this.mBankShortName;
  }

  public ArrayList<String> getBinList() {
    return this.mBinList;
  }

  public String getCountryCodeA2() {
    return this.mCountryCodeA2;
  }

  public int getDefaultOption() {
    return this.mDefaultOption;
  }

  public ArrayList<IppOptions> getIppOptions() {
    return this.mIppOptions;
  }

  public int getLogoWidth() {
    return this.mLogoWidth;
  }

  public String getTermsCondition() {
    return this.mTermsCondition;
  }
}
