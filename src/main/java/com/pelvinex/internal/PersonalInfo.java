/*
 * Base profile record. Only first name, last name, country, language and role can be set, so the
 * other fields stay null. The setters are final, so VisaUser inherits them unchanged.
 */
package com.pelvinex.internal;

public class PersonalInfo
{
  private String countryCode;
  private String defaultPaymentInstrumentId;
  private String defaultShippingAddressId;
  private String defaultTimezone;
  private String enrollmentIndicator;
  private String firstName;
  private String languageCode;
  private String lastName;
  private String middleName;
  private UserType role;
  private String streamLineEnrollment;
  private String suffixName;
  private String userStatusReasonCode;
  
  public final void setFirstName(String paramString)
  {
    this.firstName = paramString;
  }
  
  public final void setLastName(String paramString)
  {
    this.lastName = paramString;
  }
  
  public final void setCountryCode(String paramString)
  {
    this.countryCode = paramString;
  }
  
  public final void setLanguageCode(String paramString)
  {
    this.languageCode = paramString;
  }
  
  public final void setRole(UserType paramUserType)
  {
    this.role = paramUserType;
  }
}
