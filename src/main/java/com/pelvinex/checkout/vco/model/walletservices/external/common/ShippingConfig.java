/*
 * Holds whether a shipping address is needed (false by default) and the accepted countries;
 * acceptsCountry answers false while acceptedCountries or its inner list is null, as it is on a
 * fresh instance.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

/** The merchant configuration's shipping settings. */
public final class ShippingConfig {
    private boolean addressRequired;
    private AcceptedCountries acceptedCountries = new AcceptedCountries();

    public boolean isAddressRequired() {
        return addressRequired;
    }
    public AcceptedCountries getAcceptedCountries() {
        return acceptedCountries;
    }

    public boolean acceptsCountry(String country) {
        return acceptedCountries != null && acceptedCountries.contains(country);
    }
}
