package com.pelvinex.internal;

/**
 * Source identifiers that are private and have no accessors or constructor arguments here.
 */
public final class SourceMetadata
{
  private String merchantId;
  private String merchantReferralUrl;
  private String siteId;
  private String sourceApiKey;
  private String sourceCustomerId;
  private String sourceId;
  private String tmSessionId;
  private ContextType subContext;
}
