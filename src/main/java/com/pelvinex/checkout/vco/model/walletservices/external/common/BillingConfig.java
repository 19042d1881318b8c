/*
 * acceptsCountry is false if acceptedCountries or its list is null; a fresh AcceptedCountries has
 * a null list, so no country is accepted until it is filled.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

/** The merchant configuration's billing settings. */
public final class BillingConfig {

    private AcceptedCountries acceptedCountries = new AcceptedCountries();

    public AcceptedCountries getAcceptedCountries() {
        return acceptedCountries;
    }

    public boolean acceptsCountry(String country) {
        return acceptedCountries != null && acceptedCountries.contains(country);
    }
}
