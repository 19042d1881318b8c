/*
 * Names checkout channels. Each keeps a string value, but nothing here exposes it.
 */
package com.pelvinex.internal;

public enum Channel
{
  WEB("Web"),MobileSdk("MobileSdk"),MOBILE_QR_CODE("MobileQRCode"),MOBILE_NFC("MobileNFC"),MOBILE_WEB("MobileWeb");
  
  private final String value;
  
  private Channel(String value)
  {
    this.value = value;
  }
}
