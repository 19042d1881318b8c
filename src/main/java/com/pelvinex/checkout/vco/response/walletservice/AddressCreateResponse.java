/*
 * Result of an address create call: an address plus suggested addresses grouped in a nested
 * Suggestions holder, on top of the ServiceResponse base.
 */
package com.pelvinex.checkout.vco.response.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.internal.AddressSuggestions;

import java.util.ArrayList;
import java.util.List;

public class AddressCreateResponse extends ServiceResponse {

    private static final long serialVersionUID = 66436L;


    public static class Suggestions {

        private static final long serialVersionUID = 66436L;

        private List<AddressSuggestions> address;

        /**
         * Creates the list on first call, so it never returns null, and callers add suggestions
         * straight to the returned list; there is no setter.
         */
        public List<AddressSuggestions> getAddresses() {
            if (address == null) {
                address = new ArrayList<AddressSuggestions>();
            }
            return address;
        }
    }

    /**
     * Unlike the inner list, this is not created lazily and stays null until set.
     */
    private Suggestions suggestions;
    private Address2 address;

    public Suggestions getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(Suggestions value) {
        suggestions = value;
    }

    public Address2 getAddress() {
        return address;
    }

    public void setAddress(Address2 value) {
        address = value;
    }
}
