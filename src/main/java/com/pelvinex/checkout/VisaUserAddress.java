/*
 * Stores eight address strings exactly as passed, with no checks, so any of them may be null or
 * empty. Every field is final and is only read through getters, so an address never changes after
 * construction. It is Serializable so that it can travel inside VisaUserInfo, which PurchaseInfo
 * writes into its serialized array.
 */
package com.pelvinex.checkout;

import java.io.Serializable;

/**
 * A shipping address the host already knows, used to pre-fill the shipping form.
 */
public final class VisaUserAddress implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable as long as the class keeps a compatible set
     * of fields.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Expected in two-letter form, e.g. "US" as in Profile.Country.
     */
    private final String twoCharacterCountryCode;
    private final String personName;
    private final String line1;
    private final String line2;
    private final String city;
    private final String stateProvinceCode;
    private final String postalCode;
    private final String phone;

    public VisaUserAddress(String twoCharacterCountryCode, String personName, String line1, String line2,
                           String city, String stateProvinceCode, String postalCode, String phone) {
        this.twoCharacterCountryCode = twoCharacterCountryCode;
        this.personName = personName;
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.stateProvinceCode = stateProvinceCode;
        this.postalCode = postalCode;
        this.phone = phone;
    }

    public String getTwoCharacterCountryCode() {
        return twoCharacterCountryCode;
    }

    public String getPersonName() {
        return personName;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getCity() {
        return city;
    }

    public String getStateProvinceCode() {
        return stateProvinceCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }
}
