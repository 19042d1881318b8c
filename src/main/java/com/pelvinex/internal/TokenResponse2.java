package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

/**
 * Public fields named after an OAuth token response. The two challenge fields are private and have
 * no accessors.
 */
public class TokenResponse2 extends ServiceResponse
{
  public String access_token;
  public long expires_in;
  public String scope;
  public String token_type;
  private String challengeFailureReason;
  private String challengeStatus;
  
  public static enum Outcome {
    
    SUCCESS,FAILURE,ACCEPT_NEW_TERMS;
    
    private Outcome() {}
  }
}
