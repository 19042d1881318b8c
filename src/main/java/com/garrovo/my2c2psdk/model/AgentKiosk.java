/*
 * Holds one agent kiosk entry read by Gson. Like Agent, it maps "code", "name" and "image", and it
 * also carries the "channelCode" key.
 */
package com.garrovo.my2c2psdk.model;

import com.google.gson.annotations.SerializedName;

public class AgentKiosk {
  @SerializedName("code")
  private String mCode;
  @SerializedName("name")
  private String mName;
  @SerializedName("image")
  private String mImageUrl;
  @SerializedName("channelCode")
  private String mChannelCode;

  public AgentKiosk() {
  }

  public String getChannelCode() {
    return mChannelCode;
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
