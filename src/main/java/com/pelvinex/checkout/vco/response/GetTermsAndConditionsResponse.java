package com.pelvinex.checkout.vco.response;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.internal.TncEntry;

import java.util.ArrayList;
import java.util.List;

/** The terms and conditions a new account agrees to. */
public class GetTermsAndConditionsResponse extends ServiceResponse {
    private List<TncEntry> tc;

    public List<TncEntry> getTC() {
        return tc == null ? new ArrayList<TncEntry>() : tc;
    }
}
