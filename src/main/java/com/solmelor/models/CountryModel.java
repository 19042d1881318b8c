/*
 * Immutable once built, since only the constructor sets its fields; Serializable so an entry can
 * be passed in an Intent or Bundle.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * A country and its calling code (e.g. "+66").
 */
public class CountryModel implements Serializable {

    private String country;
    private String countryCode;

    public CountryModel(String country, String countryCode) {
        this.country = country;
        this.countryCode = countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
