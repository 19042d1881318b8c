package com.pelvinex.checkout.vco.model.walletservices.external.common;

import java.util.ArrayList;
import java.util.List;

/** The ISO alpha-2 codes of the countries a merchant accepts. */
public final class AcceptedCountries {
    private List<String> countries;

    public List<String> getCountries() {
        return countries;
    }

    public boolean contains(String country) {
        return countries != null && countries.contains(country);
    }
}
