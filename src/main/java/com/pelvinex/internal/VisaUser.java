/*
 * Extends PersonalInfo with email, phone, password, tax id and id. Only email and password can be
 * read back. id has no setter here, so it stays null.
 */
package com.pelvinex.internal;

public final class VisaUser
  extends PersonalInfo
{
  private String emailAddress;
  private String id;
  private String password;
  private String phoneNumber;
  private String taxId;
  
  public final String getEmailAddress()
  {
    return this.emailAddress;
  }
  
  public final void setEmailAddress(String paramString)
  {
    this.emailAddress = paramString;
  }
  
  public final void setPhoneNumber(String paramString)
  {
    this.phoneNumber = paramString;
  }
  
  public final String getPassword()
  {
    return this.password;
  }
  
  public final void setPassword(String paramString)
  {
    this.password = paramString;
  }
  
  public final void setTaxId(String paramString)
  {
    this.taxId = paramString;
  }
}
