/*
 * Parsed result of a postal-code address search: just the list of matching addresses.
 */
package com.pelvinex.checkout.vco.response.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.internal.Address2;

import java.util.List;

/** The addresses found for a postal code. */
public class AddressLookupByPostCodeResponse extends ServiceResponse {
    private List<Address2> addresses;

    /**
     * Null, not an empty list, when the body carries no addresses field.
     */
    public List<Address2> getAddresses() {
        return addresses;
    }
}
