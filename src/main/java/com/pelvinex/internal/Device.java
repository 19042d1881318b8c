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
  
  public final void setManufacturerName(String manufacturerName)
  {
    this.manufacturerName = manufacturerName;
  }
  
  public final void setOsVersion(String osVersion)
  {
    this.osVersion = osVersion;
  }

  public final void setOsName(String osName)
  {
    this.osName = osName;
  }
  
  public final void setWebBrowserName(String webBrowserName)
  {
    this.webBrowserName = webBrowserName;
  }
}
