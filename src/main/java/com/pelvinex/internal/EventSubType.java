/*
 * Event subtypes told apart only by name and ordinal.
 */
package com.pelvinex.internal;

public enum EventSubType
{
  Email,
  Phone,
  SSO,
  AutoTap,
  StepUp,
  Password,
  Pin,
  Add,
  Update,
  Get,
  Attempt,
  Verify,
  Touch,
  OTPAttempt,
  OTPValidate;
  
  private EventSubType() {}
}
