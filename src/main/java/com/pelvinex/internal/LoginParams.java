/*
 * Has no constructor arguments or accessors, so every field stays null unless set by reflection.
 */
package com.pelvinex.internal;

public final class LoginParams
{
  private RequestContext context;
  private String targetUrl;
  private String country;
  private String userName;
  private String password;
  private String locale;
  private String languageCode;
}
