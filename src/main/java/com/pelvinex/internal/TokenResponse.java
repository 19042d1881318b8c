package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TokenResponse.
 */
public class TokenResponse extends ServiceResponse {

    /** The challenge status. */
    private String challengeStatus;

    /** The challenge failure reason. */
    private String challengeFailureReason;

    /** The access_token. */
    private String access_token;

    /** The expires_in. */
    private long expires_in;

    /** The refresh_token. */
    private String refresh_token;

    /** The token_type. */
    private String token_type;

    /** The scope. */
    private String scope;

    /** TncEntry Info. */
    private List<TncEntry> tncEntryInfo;

    /**
     * Gets the challenge status.
     *
     * @return the challengeStatus
     */
    public final String getChallengeStatus() {
        return challengeStatus;
    }

    /**
     * Gets the challenge failure reason.
     *
     * @return the challengeFailureReason
     */
    public final String getChallengeFailureReason() {
        return challengeFailureReason;
    }

    /**
     * Gets the access_token.
     *
     * @return the access_token
     */
    public final String getAccessToken() {
        return access_token;
    }

    /**
     * getExpirestIn.
     *
     * @return long
     */
    public final long getExpiresIn() {
        return expires_in;
    }

    /**
     * getRefreshToken.
     *
     * @return String
     */
    public final String getRefreshToken() {
        return refresh_token;
    }

    /**
     * Gets tncEntry Info.
     *
     * @return tncEntry Info
     */
    public final List<TncEntry> getTncEntryInfo() {
        // Lazily creates an empty list so callers never receive null, even when the response had
        // no entries.
        if (tncEntryInfo == null) {
            tncEntryInfo = new ArrayList<TncEntry>();
        }
        // Returns the live list; changes made by callers alter this response's state.
        return tncEntryInfo;
    }
}
