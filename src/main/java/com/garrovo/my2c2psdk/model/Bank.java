/*
 * Holds one bank read by Gson from JSON, with its code, name, numeric bankId and a list of
 * channels.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Bank {
  @SerializedName("code")
  private String mCode;
  @SerializedName("name")
  private String mName;
  @SerializedName("bankId")
  private int mBankId;
  @SerializedName("channels")
  private ArrayList<Channels> mChannels;

  public Bank() {
  }

  public int getBankId() {
    return mBankId;
  }

  /**
   * Returns the stored list, or null when "channels" is absent.
   */
  public ArrayList<Channels> getChannels() {
    return mChannels;
  }

  public String getCode() {
    return mCode;
  }

  public String getName() {
    return mName;
  }

}
