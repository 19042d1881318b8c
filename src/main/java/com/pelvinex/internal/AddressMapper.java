/*
 * Copies a VisaUserAddress into a new Address3 and keeps each field only when its FormValidator2
 * check returns "NOERROR". Fields that fail stay unset. The country's CountryInfo is looked up
 * once by the two-letter country code. It is then passed to the line, city, state, zip and phone
 * checks, so every field is judged by the rules of the address's own country.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.VisaUserAddress;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;

final public class AddressMapper {

    public static Address3 convertAddress(VisaUserAddress vcoAddress) {
        Address3 wsAddress = new Address3();
        // This lookup result is passed as-is to each validator, including when the country code
        // has no entry.
        CountryInfo countryInfo = AddressFormatter.countries.get(vcoAddress.getTwoCharacterCountryCode());
        if (FormValidator2.validateNameOnAddress(vcoAddress.getPersonName()).equals("NOERROR"))
            wsAddress.setPersonName(vcoAddress.getPersonName());
        if (FormValidator2.validateAddress(vcoAddress.getLine1(), countryInfo).equals("NOERROR"))
            wsAddress.setLine1(vcoAddress.getLine1());
        if (FormValidator2.validateAddress(vcoAddress.getLine2(), countryInfo).equals("NOERROR"))
            wsAddress.setLine2(vcoAddress.getLine2());
        try {
            // The country code is copied without any check, and before the other fields in this
            // block, so it is kept even if a later step throws.
            wsAddress.setCountryCode(vcoAddress.getTwoCharacterCountryCode());
            if (FormValidator2.validateCity(vcoAddress.getCity(), countryInfo).equals("NOERROR"))
                wsAddress.setCity(vcoAddress.getCity());
            if (FormValidator2.validateState(vcoAddress.getStateProvinceCode(), countryInfo).equals("NOERROR"))
                wsAddress.setStateProvinceCode(vcoAddress.getStateProvinceCode());
            if (FormValidator2.validateZip(vcoAddress.getPostalCode(), countryInfo).equals("NOERROR"))
                wsAddress.setPostalCode(vcoAddress.getPostalCode());
            if (FormValidator2.checkPhoneFormat(vcoAddress.getPhone(), countryInfo).equals("NOERROR"))
                wsAddress.setPhone(vcoAddress.getPhone());
        } catch (Exception e) {
            // fields not yet set stay empty
        }
        // A new object is returned every time. If an exception was caught, the fields after the
        // failing step stay empty and the partly filled address is still returned.
        return wsAddress;
    }
}
