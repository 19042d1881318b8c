/*
 * Event origins, each with a string value that nothing here exposes.
 */
package com.pelvinex.internal;

public enum EventSource
{
  CONSUMER("Consumer"),
  ISSUER("Issuer"),
  LIGHTBOX("Lightbox"),
  LightboxTW("LightboxTW"),
  SELF_SERVICE("SelfService"),
  SUPPORT_CENTRE("SupportCentre"),
  API("API"),
  PARTNER_SELF_SERVICE("PartnerSelfService");
  
  private final String value;
  
  private EventSource(String value)
  {
    this.value = value;
  }
}
