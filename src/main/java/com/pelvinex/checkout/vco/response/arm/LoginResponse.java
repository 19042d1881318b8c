/*
 * Token answer of a sign-in. The public fields use the OAuth token names, and the private fields
 * carry the challenge state and any terms entries.
 */
package com.pelvinex.checkout.vco.response.arm;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.internal.ChallengeState;
import com.pelvinex.internal.TncEntry;

import java.util.List;

/** The OAuth token answer of a sign-in, with the sign-in's outcome. */
public class LoginResponse extends ServiceResponse {
    public String access_token;
    /**
     * A long, as in the OAuth token response, where expires_in is the token lifetime in seconds;
     * it is 0 when absent.
     */
    public long expires_in;
    public String refresh_token;
    public String deviceID;
    private ChallengeState status;
    private List<TncEntry> tncEntryInfo;

    public ChallengeState getStatus() {
        return status;
    }

    public List<TncEntry> getTncEntryInfo() {
        return tncEntryInfo;
    }
}
