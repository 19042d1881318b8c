/*
 * Describes the device and host app. At field initialisation it captures the OS codename, SDK
 * level, manufacturer and model. The constructor then adds the package name, app version and a
 * list of identifier attributes. A null context leaves appName, appVersion and attributes null.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo
{
  public List<DeviceAttribute> attributes;
  public String appHost = "android";
  public String appHostName = Build.VERSION.CODENAME;
  public int appHostVersion = Build.VERSION.SDK_INT;
  public String appHostManufacturer = Build.MANUFACTURER;
  public String deviceNameModel = Build.MODEL;
  public String visaSdkVersion = "5.5.2";
  public String appName;
  public String appVersion;
  private static final String TAG = "cj";
  
  public DeviceInfo(Context context)
  {
    if (context == null) {
      return;
    }
    this.appName = context.getPackageName();
    try
    {
      this.appVersion = context.getPackageManager().getPackageInfo(this.appName, 0).versionName;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      // If the package lookup fails, the SDK version string is used in its place.
      this.appVersion = "5.5.2";
    }
    String deviceId = null;
    // Without the permission, deviceId stays null, but the IMEI entry is still added.
    if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
      deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    ArrayList<DeviceAttribute> list = new ArrayList<>();
    // The list is always serial, androidID, IMEI in that order, and any value may be null.
    list.add(new DeviceAttribute("serial", Build.SERIAL));
    list.add(new DeviceAttribute("androidID", androidId));
    list.add(new DeviceAttribute("IMEI", deviceId));
    attributes = list;
  }
  
  /**
   * A non-static inner class, so each instance needs an enclosing DeviceInfo.
   */
  public final class DeviceAttribute
  {
    public String key;
    public String value;
    
    public DeviceAttribute(String key, String value)
    {
      this.key = key;
      this.value = value;
    }
  }
}
