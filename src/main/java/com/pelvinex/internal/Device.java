/*
 * Holds manufacturer, OS and browser names. It has setters only, with no getters here.
 */
package com.pelvinex.internal;

public final class Device
{
  private String manufacturerName;
  private String osName;
  private String osVersion;
  private String webBrowserName;
  
  public final void setManufacturerName(String paramString)
  {
    this.manufacturerName = paramString;
  }
  
  public final void setOsVersion(String paramString)
  {
    this.osVersion = paramString;
  }

  public final void setOsName(String paramString)
  {
    this.osName = paramString;
  }
  
  public final void setWebBrowserName(String paramString)
  {
    this.webBrowserName = paramString;
  }
}
