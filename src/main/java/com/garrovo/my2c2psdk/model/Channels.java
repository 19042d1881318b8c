package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One payment channel of a bank, parsed by Gson from "code" and "name". Any field is null when
 * absent.
 */
public class Channels {
  @SerializedName("code")
  private String mCode;
  @SerializedName("name")
  private String mName;

  public Channels() {
  }

  public String getCode() {
    return mCode;
  }

  public String getName() {
    return mName;
  }
}
