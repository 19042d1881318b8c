/*
 * Holds one agent entry read by Gson from JSON, mapping the keys "code", "name" and "image" to the
 * three getters.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

public class Agent {
  @SerializedName("code")
  private String mCode;
  @SerializedName("name")
  private String mName;
  @SerializedName("image")
  private String mImageUrl;

  public Agent() {
  }

  public String getCode() {
    return mCode;
  }

  public String getImageUrl() {
    return mImageUrl;
  }

  public String getName() {
    return mName;
  }
}
