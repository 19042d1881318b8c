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
  
  public final void setEmailAddress(String emailAddress)
  {
    this.emailAddress = emailAddress;
  }
  
  public final void setPhoneNumber(String phoneNumber)
  {
    this.phoneNumber = phoneNumber;
  }
  
  public final String getPassword()
  {
    return this.password;
  }
  
  public final void setPassword(String password)
  {
    this.password = password;
  }
  
  public final void setTaxId(String taxId)
  {
    this.taxId = taxId;
  }
}
