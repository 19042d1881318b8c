/*
 * Stages of a sign-in challenge, with no data attached.
 */
package com.pelvinex.internal;

public enum ChallengeState
{
  CHALLENGE,
  LOGIN_SUCCESS,
  ACCEPT_NEW_TERMS,
  SUCCESS;
  
  private ChallengeState() {}
}
