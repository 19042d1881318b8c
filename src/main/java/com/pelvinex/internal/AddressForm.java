package com.pelvinex.internal;

import android.support.annotation.NonNull;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CommonDataModel;
import com.pelvinex.checkout.vco.response.GooglePlacesAutocompleteResponse;

import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

/**
 * Implements glue between AddAddressFragment and three data structures. View Model and Data Model are data structure
 * versions of the UI form state. Address is the model that represents JSON Address information.
 * The class handles events from the form and flow state machine, it has business the rules for updating the above
 * models.
 */
public final class AddressForm {
    /**
     * LocalizedAddress data model.
     */
    public CommonDataModel localizedAddress;
    /**
     * Address data model.
     */
    public Address3 address;
    /**
     * Reference to AddAddressFragment.
     */
    private AddAddressFragment fragment;
    /**
     * Display Region/Postal Code lookup results.
     */
    Address2 region;
    /**
     * StringListAdapter Holds the region autocomplete list.
     */
    private StringListAdapter regionSuggestionAdapter;
    /**
     * Validation rules and methods for validating each field.
     */
    private FormValidator validator;
    /**
     * Used for google places autocomplete api to pick the streetname.
     */
    public boolean placePicked;
    /**
     * To determine if region list is picked.
     */
    public boolean regionPicked = false;
    /**
     * True when an existing address is being updated.
     */
    private boolean postalCodeSet = false;
    public final boolean isPostalCodeSet() {
        return postalCodeSet;
    }
    /**
     * Google Places API Address suggestion adapter (reference to address line 1
     * autocomplete).
     */
    private PlacesAutocompleteAdapter addressSuggestionAdapter;
    /**
     * Constructor.
     *
     * @param frag    AddAdressFragment handle
     * @param address Address data model
     */
    public AddressForm(final AddAddressFragment frag, final Address3 address) {
        this.fragment = frag;
        this.address = address;
        this.validator = new FormValidator();
        this.loadAddress(address);
    }

    /**
     * Takes the address object and updates the view with it.
     *
     * @param addr addr
     */
    private void loadAddress(@NonNull final Address3 addr) {
        // Keep a reference to the selected address
        if (addr.getLine1() != null && addr.getLine1().length() > 0) {
            // At construction this field is still the caller's object, so the street address is
            // written to it before the deep copy is taken.
            address.setLine1(addr.getLine1());
            postalCodeSet = true;
        } else if (CheckoutFlowData.getInstance().isSignUpFlow()) {
            if (this.fragment.getScreenTag() == "SHIPPING_ADDRESS_UPDATE_MODE") {
                postalCodeSet = true;
            } else {
                postalCodeSet = false;
            }
        } else {
            postalCodeSet = false;
        }
        // The form works on a deep copy, so edits never change the caller's Address3. The street
        // address is copied back afterwards only when postalCodeSet is true.
        this.address = (Address3) AddressLines.deepCopy(addr);
        if (postalCodeSet) {
            this.address.setLine1(addr.getLine1());
        }
        // Init Model
        localizedAddress = new CommonDataModel();
        // This sets the country through setCountryIndex when the code is in the fragment's country
        // list. If the copied country code differs from the newly selected country, that call can
        // run loadAddress again. If nothing matches, country keeps its earlier value and the
        // fallback below resolves it from AddressFormatter.countries.
        selectCountryByCode(address.getCountryCode());
        if (country != null) {
            address.setCountryCode(country.getCountryCode());
        } else {
            country = AddressFormatter.countries.get(address.getCountryCode());
        }
        // This must run after the country is selected, because the split rules depend on which
        // country is current.
        splitCompositeAddress();
    }

    /**
     * Clones the form data model, pull/merge data from Form View Model UI component and returns
     * copy of the evaluated form. Strips the phone number, sets fullname and postalcode from view
     * model state.
     *
     * @return address that contains all the current form data
     */
    public final Address3 buildAddress() {
        // A fresh deep copy is made on every call so the built address never aliases form state.
        // hasAddressChanged and submitAddress each call this method.
        final Address3 newAddress = (Address3) AddressLines.deepCopy(address);
        newAddress.setLine1(address.getLine1());
        newAddress.setPersonName(address.getFirstName() + " "
                + address.getLastName());

        // Special case for composite address.
        if (country.getCountryCode().equals(AddressFormatter.countries.get("PL")
                .getCountryCode()) && address.getCity() != null
                && address.getLine2() != null) {
            // Polish composite street: locality and secondary line are joined with the {SP}
            // marker. For example, "Main 5" and "apt 2" give "Main 5{SP}apt 2".
            // splitCompositeAddress splits on the same marker.
            newAddress.setLine1(address.getCity()
                    + "{SP}"
                    + address.getLine2());
            newAddress.setLine1(address.getCity()
                    + "{SP}"
                    + address.getLine2());
            //we need to reset SecondaryLine to prevent duplication
            newAddress.setLine2("");
            // A locality of exactly "{SP}" blanks address line 1, but the street line keeps the
            // joined value.
            if (address.getCity().equals("{SP}")) {
                newAddress.setLine1("");
            }
        } else if (country.getCountryCode().equals(AddressFormatter.countries.get("MX")
                .getCountryCode()) && localizedAddress.getMunicipality() != null
                && localizedAddress.getStateName() != null) {
            // Mexican line 1 is "City, State". For example, "Puebla" and "Puebla" give "Puebla,
            // Puebla".
            newAddress.setLine1(localizedAddress.getMunicipality()
                    + ", "
                    + localizedAddress.getStateName());
            if (!TextUtils.isEmpty(localizedAddress.getColony())) {
                newAddress.setLine1(newAddress.getLine1()
                        + ", "
                        + localizedAddress.getColony());
            }
            // Mexican secondary line is "Street, Number". For example, "Reforma" and "12" give
            // "Reforma, 12". A non-empty secondary name is then appended after another ", ".
            newAddress.setLine2(localizedAddress.getStreetNumber()
                    + ", "
                    + localizedAddress.getExteriorNo());
            if (!TextUtils.isEmpty(localizedAddress.getComplement())) {
                newAddress.setLine2(newAddress.getLine2()
                        + ", "
                        + localizedAddress.getComplement());
            }
        } else if (country.getCountryCode().equals(AddressFormatter.countries.get("BR")
                .getCountryCode())) {
            //saving model.
            if (address.getCity() != null) {
                // Address line 1
                final String housenumber = address.getCity();
                final String city = localizedAddress.getMunicipality();
                final String neighborhood = localizedAddress.getSubregion();
                // Brazilian line 1 joins city, house number and neighborhood with {SP}, skipping
                // empty parts together with their separator. For example, city "X", empty house
                // number and neighborhood "Y" give "X{SP}Y".
                final String addressLine1 = (TextUtils.isEmpty(city) ? "" : city)
                        + (TextUtils.isEmpty(housenumber) ? ""
                        : "{SP}" + housenumber)
                        + (TextUtils.isEmpty(neighborhood) ? ""
                        : "{SP}" + neighborhood);
                newAddress.setLine1(addressLine1);
                newAddress.setLine1(addressLine1);
            }
        }
        // Postcode cleanup. Remove all non alphanumeric chars ("-','.',\s etc)
        if (newAddress.getPostalCode() != null) {
            // Only ASCII letters and digits are kept. For example, "12-345" becomes "12345" and
            // "SW1A 1AA" becomes "SW1A1AA".
            newAddress.setPostalCode(newAddress.getPostalCode().replaceAll("[^a-zA-Z0-9]", ""));
        }
        // Phone cleanup. Remove all dashes, dots etc.
        newAddress.setPhone(PhoneNumberUtils.stripSeparators(newAddress.getPhone()));
        // If on signup flow the add new address screen sets addess as preferred
        if (CheckoutFlowData.getInstance().isSignUpFlow()) {
            // An address is marked preferred only in the sign-up flow on the add screen. Other
            // screens keep the copied preferred flag.
            if (this.fragment.getScreenTag().equals("SHIPPING_ADDRESS_ADD_MODE")) {
                newAddress.setDefault(true);
            }
        }
        //Save the original address string into newAddress
        if (address != null && address.getLine1() != null) {
            // The trimmed street is taken from form state, not from the copy, so the copy's street
            // is replaced by form state here.
            newAddress.setLine1(address.getLine1().trim());
        }

        return newAddress;
    }

    /**
     * @return returns the validator.
     */
    public final FormValidator getValidator() {
        return validator;
    }

    /**
     * @param street address line 1 value
     */
    public final void setAddressLine1(@NonNull final String street) {
        // The @NonNull annotation is not enforced at run time, so a null street is ignored and the
        // model is left unchanged.
        if (street == null) {
            return;
        }
        if (street.equals(address.getCity())) {
        }
        // Google places api for street suggestion.
        if (PlacesApi.isSupportedCountry(country)
                && !street.equals(address.getCity()) && !placePicked) {
            // The suggestion adapter is created once per screen visit. onResume and
            // setCountryIndex clear it so it is rebuilt and attached to the current view.
            if (PlacesApi.isSupportedCountry(country) && addressSuggestionAdapter == null) {
                AutoCompleteTextView view = (AutoCompleteTextView) fragment.getFormView();
                addressSuggestionAdapter = new PlacesAutocompleteAdapter(VisaActivity.getVisaActivityContext(),
                        R.layout.vco_address_autocomplete_list_item);
                view.setAdapter(addressSuggestionAdapter);
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(final AdapterView<?> av, final View arg1, final int index, final long arg3) {
                        final GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions place =
                                (GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions) av.getItemAtPosition(index);
                        if (place != null) {
                            PlacesApi.fetchPlaceDetails(place);
                        }
                        // This is set even when no prediction is returned. Once it is true, no
                        // further autocomplete requests are made for this form.
                        placePicked = true;
                    }
                });
            }
            if (addressSuggestionAdapter != null) {
                PlacesApi.autocompleteAddress(street, this.country.getCountryCode(),
                        CheckoutFlowData.getInstance().getCurrentLocale().getLanguage().getCode(),
                        addressSuggestionAdapter);
            }
        }
        // The model always takes the typed street, whether or not suggestions were requested.
        address.setLine1(street);
    }

    /**
     * Handle re-formating of the postal code field.
     *
     * @return formatted postal code.
     */
    public final String getPostalCode() {
        final ValidationRule zipRule = FormValidator.getRule(VisaActivity.getInstance()
                .getApplicationContext().getResources().getString(R.string.vco_rule_zip));
        // This getter rewrites the stored postal code. The mask is applied only when a mask exists
        // and the stored code matches the rule pattern. Mask characters are stripped before the
        // mask is reapplied, so repeated calls give the same result.
        if (zipRule != null && !TextUtils.isEmpty(zipRule.getMasking())) {
            try {
                if (this.address.getPostalCode() != null
                        && this.address.getPostalCode().matches(zipRule.getRegex())) {
                    final String zip = AddressLines.stripMaskChars(this.address.getPostalCode(),
                            zipRule.getMasking());
                    this.address.setPostalCode(AddressLines.applyMask(zip,
                            zipRule.getMasking()));
                }
            } catch (PatternSyntaxException px) {
            }
        }
        return this.address.getPostalCode();
    }

    /**
     * @param postalCode postal code from the edittext
     */
    public final void setPostalCode(@NonNull final String postalCode) {
        if (postalCode == null) {
            return;
        }
        final ValidationRule zipRule = FormValidator.getRule(VisaActivity.getInstance().
                getApplicationContext().getResources().
                getString(R.string.vco_rule_zip));
        // Make a request to lookup a region by a postal code. The request is made only when
        // postal code corresponds to the underlying format.
        final CountryInfo countryIN = AddressFormatter.countries.get("IN");
        final CountryInfo countryBR = AddressFormatter.countries.
                get("BR");
        final CountryInfo countryMX = AddressFormatter.countries.
                get("MX");
        if (country.getCountryCode().equals(countryIN
                .getCountryCode())) {
            // For India, a region lookup is sent only when the typed code has the rule's full
            // length. Partial input never triggers a request.
            if (postalCode.length() == zipRule.getMaxChar()) {
                // This condition holds whenever no existing address was loaded or the typed code
                // differs from the stored one, ignoring case.
                if (!postalCodeSet
                        || !postalCode.equalsIgnoreCase(address.
                        getPostalCode()) || (postalCodeSet && !postalCode
                        .equalsIgnoreCase(address.getPostalCode()))) {
                    final String pCode = postalCode.trim();
                    final String countryCode = this.country.getCountryCode();
                    CheckoutFlowData.getInstance().getCurrentLocale();
                    PlacesApi.lookupPostalCode(pCode, countryCode);
                }
            }
        } else if ((country.getCountryCode().equals(countryBR
                .getCountryCode()) || country.getCountryCode().equals(countryMX
                .getCountryCode())) && postalCode.length() == zipRule.getMaxChar()) {

            // For Brazil and Mexico, the same full-length and changed-value rules apply, but the
            // change goes through AddressSaver instead of a direct lookup.
            if (!postalCodeSet || !postalCode.equalsIgnoreCase(address.getPostalCode())
                    || (postalCodeSet && !postalCode.equalsIgnoreCase(address.getPostalCode()))) {
                //service call
                AddressSaver.lookupAddressByPostCode(postalCode, this.country);
            }
        }
        // The code is stored in upper case. This is why the comparisons above ignore case.
        address.setPostalCode(postalCode.toUpperCase());
    }

    /**
     * Formats the phone number according to the formatter and the model state.
     *
     * @return formatted phone number
     */
    public final String getPhoneNumber() {
        // Phones of zero or one character are returned as they are.
        if (address.getPhone() != null && address.getPhone().length() > 1) {
            if (address.getCountryCode().equals(AddressFormatter.countries.get("BR")
                    .getCountryCode())) {
                // Brazil uses input-style formatting. Other countries keep the unformatted phone
                // when the formatter returns null.
                address.setPhone(AddressLines.formatPhoneInput(address.getPhone()));
            } else {
                final String phone = AddressLines.formatPhoneNumber(address.getPhone(),
                        address.getCountryCode());
                if (phone != null) {
                    address.setPhone(phone);
                }
            }
        }

        return this.address.getPhone();
    }

    /**
     * Clean up ref to validator object.
     */
    public final void resetValidator() {
        // After this call, validator is null. submitAddress and setCountryIndex dereference it, so
        // they must not run afterwards.
        this.validator = null;
    }

    /**
     * override parent by resetting both postal code/place suggestions.
     */
    public final void onResume() {
        new StringBuilder("onResume:").append(this);

        //reset adapters when we return to screen
        this.addressSuggestionAdapter = null;
        this.regionSuggestionAdapter = null;
    }

    /**
     * Trigger Client validation and create address object to be sent to server.
     * Stores the built address in the flow data and then either asks the fragment
     * to save it or raises the address-changed event.
     */
    public final void submitAddress() {
        //hide keyboard.
        VisaActivity.getInstance().showOrHideKeyboard(VisaActivity.getInstance()
                .getForegroundFragment().getView(), false);
        // Analytics
        Analytics2.getInstance().trackButtonClick(
                !postalCodeSet ? "Continue" : "Update and continue");
        // A failed validation sends only an analytics event. Nothing is built or stored.
        if (!this.validator.validate()) {
            Analytics2.getInstance().trackError("User validation error", 0,
                    validator.getErrors(), null);
            return;
        }
        // The address is built once. The same instance is stored as the backup and captured by the
        // save callbacks.
        final Address3 built = buildAddress();
        //put the new address in app state.
        if (this.fragment.getScreenTag().equals("SHIPPING_ADDRESS_ADD_MODE")
                || this.fragment.getScreenTag().equals("SHIPPING_ADDRESS_UPDATE_MODE")) {

            // The add and update shipping screens store the address in the new-address backup;
            // every other screen stores it in the BA backup. The sign-up block below reads names
            // back from these backups, so it must run after this step.
            CheckoutFlowData.getInstance().setNewAddressBackup(built);
        } else {
            CheckoutFlowData.getInstance().setBABackup(built);
        }
        if (CheckoutFlowData.getInstance().isSignUpFlow()) {
            // Persist VME user info.
            if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
                CheckoutFlowData.getInstance().getVmeUser().
                        setFirstName(CheckoutFlowData.getInstance().getNewAddressBackup().getFirstName());
                CheckoutFlowData.getInstance().getVmeUser().
                        setLastName(CheckoutFlowData.getInstance().getNewAddressBackup().getLastName());
            } else {
                CheckoutFlowData.getInstance().getVmeUser().
                        setFirstName(CheckoutFlowData.getInstance().getBABackup().getFirstName());
                CheckoutFlowData.getInstance().getVmeUser().
                        setLastName(CheckoutFlowData.getInstance().getBABackup().getLastName());
            }
        }
        // existing address
        if (!this.fragment.isNewAddress()) {
            // The old address may have changed; if so, save it through the fragment callback.
            if (this.hasAddressChanged()) {
                // The done button stays disabled until the callback path runs.
                fragment.doneButton.setEnabled(false);
                fragment.showProgress(new SignInCallback() {
                    @Override
                    public void onClearForm() {
                        fragment.doneButton.setText("");
                    }

                    @Override
                    public void onSaveCredentials() {
                        AddressSaver.getInstance().submitAddress(fragment.getScreenTag(), built, true);
                    }
                });
            } else {
                if (this.fragment.getScreenTag().equals("SHIPPING_ADDRESS_ADD_MODE")
                        || this.fragment.getScreenTag().equals("SHIPPING_ADDRESS_UPDATE_MODE")) {
                    // An existing, unchanged address raises flow event 4 only on the shipping
                    // screens. On other screens, nothing further happens.
                    FlowController.getInstance().handleEvent(4);
                }
            }
        } else {
            fragment.showProgress(new SignInCallback() {
                @Override
                public void onClearForm() {
                    fragment.doneButton.setText("");
                }
                @Override
                public void onSaveCredentials() {
                    AddressSaver.getInstance().submitAddress(fragment.getScreenTag(), built, true);
                }
            });
        }
    }

    /**
     * Called to obtain the current stored address object.
     * @return Address
     */
    private static Address3 getCurrentAddress() {
        final Address3 currentAddress = CheckoutFlowData.getInstance().getNewAddressBackup();

        // In the sign-up and shell-account flows, the comparison baseline is the first address
        // passed in the intent. With no addresses, null is returned, which counts as changed.
        if (CheckoutFlowData.getInstance().isSignUpFlow() || CheckoutFlowData.getInstance().isShellAccount()) {
            if (CheckoutFlowData.getInstance().getIntentData().getShippingAddresses() != null
                    && CheckoutFlowData.getInstance().getIntentData().getShippingAddresses().size()
                    > 0) {
                // Expecting one and only one address
                return (Address3) CheckoutFlowData.getInstance().getIntentData().getShippingAddresses().get(0);
            }
            return null;
        }

        return currentAddress;
    }

    /**
     * Compares the address built from the form against the current stored address.
     *
     * @return true if the address has been changed on the form
     */
    public final boolean hasAddressChanged() {
        final boolean diff;
        final Address3 original = getCurrentAddress();
        final Address3 built = buildAddress();

        // A null original always counts as changed. Most fields are compared only when the
        // original has a value. For the secondary line and phone digits, going from empty to
        // non-empty also counts. Composite street is compared for Brazil and Poland, and locality
        // for other countries. The preferred flag is ignored in the sign-up flow.
        diff = original == null
                || original.getFirstName() != null && !original.getFirstName()
                .equals(built.getFirstName())
                || original.getLastName() != null && !original.getLastName().
                equals(built.getLastName())
                || AddressForm.usesCompositeAddress(built.getCountryCode())
                && original.getLine1() != null
                && !original.getLine1().equals(built.getLine1())
                || !AddressForm.usesCompositeAddress(built.getCountryCode())
                && original.getCity() != null && !original
                .getCity().equals(built.getCity())
                || TextUtils.isEmpty(original.getLine2())
                && !TextUtils.isEmpty(built.getLine2())
                || original.getLine2() != null && !original.getLine2().equals(built.getLine2())
                || TextUtils.isEmpty(original.getPhone()) && !TextUtils.
                isEmpty(built.getPhone())
                || original.getPhone() != null && !original.getPhone()
                .equals(built.getPhone())
                || original.getLine3() != null && !original.getLine3()
                .equals(built.getLine3())
                || original.getLine1() != null && !original
                .getLine1().equals(built.getLine1())
                || original.getPostalCode() != null && !original.getPostalCode()
                .equals(built.getPostalCode())
                || original.getPhone() != null && !original.getPhone().equals(built.getPhone())
                || (!CheckoutFlowData.getInstance().isSignUpFlow()
                && original.getDefault() != built.getDefault());

        return diff;
    }

    /**
     * boolean for Poland and Brazil.
     *
     * @param countryCode country code value
     * @return boolean to tell if it uses composite address.
     */
    private static boolean usesCompositeAddress(final String countryCode) {
        return AddressFormatter.countries.get("BR").getCountryCode().
                equals(countryCode) || AddressFormatter.countries.
                get("PL").getCountryCode().equals(countryCode);
    }

    /**
     * country index for country selection feature.
     */
    private int countryIndex;
    /**
     * CountryInfo data object containing static information about countries supported.
     */
    private CountryInfo country;
    /**
     * @param index Index in the data resource where country data is stored.
     */
    public final void setCountryIndex(final int index) {
        // Index 0 is reprocessed even when it is unchanged, so the default country is always
        // re-applied.
        if (this.countryIndex != index || index == 0) {
            this.countryIndex = index;

            Analytics2.getInstance().trackSelector("Country Drop Down",
                    CheckoutFlowData.getInstance().getCurrentLocale().toString());

            this.country = this.fragment.countries[index];

            // When the country changes, every field except address line 1 is dropped and the form
            // reloads from a new model. This re-enters loadAddress.
            if (!this.address.getCountryCode().equals(this.country.
                    getCountryCode())) {
                final String streetAddress;

                if (this.address != null) {
                    streetAddress = this.address.getLine1();
                } else {
                    streetAddress = "";
                }
                final Address3 model = new Address3();
                model.setLine1(streetAddress);
                this.loadAddress(model);
            }
            fragment.countrySpinner.setSelection(index);
            // Focus is cleared before the form is rebuilt for the new country's fields.
            this.validator.clearFocus();
            // find out which fields needs be shown/removed
            fragment.showAddressForm(country, this);
            // reset adapters when we return to screen
            this.addressSuggestionAdapter = null;
            this.regionSuggestionAdapter = null;
        }
        // apply server data to formatter.
        this.validator.applyServerData(this.address, this.localizedAddress, "FOCUS");
    }

    /**
     * Splits the composite address into separated fields (contained in localized address model).
     */
    private void splitCompositeAddress() {
        final CountryInfo polish = AddressFormatter.
                countries.get("PL");
        final CountryInfo brazil = AddressFormatter.
                countries.get("BR");
        final CountryInfo mexico = AddressFormatter.
                countries.get("MX");
        if (country.getCountryCode().equals(polish.getCountryCode())) {
            // Split data model into composite fields.
            if (address.getLine1() != null
                    && address.getLine1().contains("{SP}")) {
                // Polish composite street splits on {SP}. For example, "A{SP}B" gives line 1 "A"
                // and secondary line "B". The secondary line is set only when there are exactly
                // two parts.
                final String[] fields = address.getLine1().
                        split("\\{SP\\}");
                if (fields.length > 0) {
                    // Set the VIEW state
                    this.address.setLine1(fields[0]);
                    if (fields.length == 2) {
                        // Set the VIEW state
                        this.address.setLine2(fields[1]);
                    }
                }
            }
        } else if (country.getCountryCode().equals(mexico.getCountryCode())) {
            if (address.getCity() != null && address.getCity().contains(", ")) {
                // The Mexican locality is split on ", ". The first part is the neighborhood, the
                // second the state, and a third part, if present, the street number.
                final String[] fields = address.getCity().split(", ");
                if (fields.length > 0) {
                    // Set the DATA MODEL state
                    this.localizedAddress.setColony(fields[0]);
                    if (fields.length > 1) {
                        this.localizedAddress.setStateName(fields[1]);
                    }
                    if (fields.length == 3) {
                        // Set the DATA MODEL state
                        this.localizedAddress.setStreetNumber(fields[2]);
                    }
                }
            }
            if (address.getLine2() != null && address.getLine2().contains(", ")) {
                // The Mexican secondary line is split on ", ". The parts are street name,
                // subregion and, if present, secondary name.
                final String[] fields = address.getLine2().split(", ");
                if (fields.length > 0) {
                    // Set the DATA MODEL state
                    this.localizedAddress.setStreetNumber(fields[0]);
                    if (fields.length > 1) {
                        this.localizedAddress.setSubregion(fields[1]);
                    }
                    if (fields.length == 3) {
                        // Set the DATA MODEL state
                        this.localizedAddress.setComplement(fields[2]);
                    }
                }
            }
        } else if (country.getCountryCode().equals(brazil.getCountryCode())) {
            // Split data model into composite fields.
            if (address.getLine1() != null
                    && address.getLine1().contains("{SP}")) {
                // The Brazilian composite splits into neighborhood, address line 1 and city, in
                // that order. Any missing or empty part becomes "".
                final String[] fields = address.getLine1().
                        split("\\{SP\\}");
                //number part
                this.localizedAddress.setColony(fields.length > 0
                        && !TextUtils.isEmpty(fields[0]) ? fields[0] : "");
                // street name part(set the VIEW state)
                this.address.setLine1(fields.length >= 2
                        && !TextUtils.isEmpty(fields[1]) ? fields[1] : "");
                // city name part
                this.localizedAddress
                        .setMunicipality(fields.length >= 3
                                && !TextUtils.isEmpty(fields[2]) ? fields[2] : "");
            }
        }
    }
    /**
     * @param street Street address value, for Mexico.
     */
    public final void setStreetAddress(final String street) {
        // Region suggestions are offered only for Mexico, and only until a region has been picked.
        if (country.equals(AddressFormatter.countries.get("MX")) && !regionPicked) {
            if (PlacesApi.isSupportedCountry(country) && regionSuggestionAdapter == null) {
                final AutoCompleteTextView view = (AutoCompleteTextView) fragment.getFormActionView();
                regionSuggestionAdapter = new StringListAdapter(VisaActivity.getVisaActivityContext(),
                        R.layout.vco_address_autocomplete_list_item);
                view.setAdapter(regionSuggestionAdapter);
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(final AdapterView<?> av, final View arg1, final int index, final long arg3) {
                        final ArrayList<Address2> results = new ArrayList<>();
                        final ArrayList<Address2> response = CheckoutFlowData.getInstance().getMxAddresses();
                        for (int i = 0; i < response.size(); i++) {
                            if (av.getItemAtPosition(index).toString().equals(response.get(i).getNeighborhood())) { region = response.get(i); break; }
                        }
                        // This call broadcasts the picked region to the event listeners
                        EventBus.getInstance().notifyListeners(new Event(51, region));
                        // Picking a region stops further location autocomplete requests for this
                        // form.
                        regionPicked = true;
                    }
                });
            }
            if (regionSuggestionAdapter != null) {
                PlacesApi.autocompleteLocation(street, this.country.getCountryCode(),
                        CheckoutFlowData.getInstance().getCurrentLocale().getLanguage().getCode(),
                        regionSuggestionAdapter);
            }
        }
        // The typed street is always stored in the localized model.
        localizedAddress.setStreetNumber(street);
    }

    /**
     * @param code Country code string as returned by remote API.
     */
    private void selectCountryByCode(final String code) {
        // The index counts positions in the fragment's country list. When no entry matches the
        // code, the country selection is left unchanged.
        int i = 0;
        for (CountryInfo c : this.fragment.countries) {
            if (c.getCountryCode().equals(code)) {
                this.setCountryIndex(i);
                break;
            }
            i++;
        }
    }
}
