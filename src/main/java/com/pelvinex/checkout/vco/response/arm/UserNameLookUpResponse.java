package com.pelvinex.checkout.vco.response.arm;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

/** Whether a user name has an account: NOTPRESENT, PRESENT or USERNOTALLOWED. */
public class UserNameLookUpResponse extends ServiceResponse {
    private String lookupStatus;

    public String getLookupStatus() {
        return lookupStatus;
    }
}
