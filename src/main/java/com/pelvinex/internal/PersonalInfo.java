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
  
  public final void setFirstName(String firstName)
  {
    this.firstName = firstName;
  }
  
  public final void setLastName(String lastName)
  {
    this.lastName = lastName;
  }
  
  public final void setCountryCode(String countryCode)
  {
    this.countryCode = countryCode;
  }
  
  public final void setLanguageCode(String languageCode)
  {
    this.languageCode = languageCode;
  }
  
  public final void setRole(UserType role)
  {
    this.role = role;
  }
}
