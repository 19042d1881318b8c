/*
 * Builds and runs a country-specific address form. onCreate resolves the country from the
 * "country" argument. onCreateView inflates that country's layout, gives the form container and
 * the country's rule set to the presenter's validator, looks up only the fields that country uses,
 * and attaches a shared focus listener plus a text watcher to each field. The watchers and the
 * state spinner listener write each edit into the presenter's address or localizedAddress, and
 * saved values are copied back into the fields when the presenter already has a postal code.
 * EventBus events fill groups of fields from a picked address and revalidate. setPresenter must
 * run before onCreateView, since that method and every listener dereference presenter.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;

import java.util.HashMap;

public final class AddressFormFragment extends BaseFragment implements ModelListener {

    /**
     * Supplies the validator and the address objects the form writes to; the watcher classes in
     * this package read this field directly through their owner reference.
     */
    AddressForm presenter;

    /**
     * Package-visible so the state listener and the watchers can reach them; the state listener
     * sets zip's tag to the name of the zip rule it should be checked against.
     */
    EditText city, zip;

    /**
     * PhoneWatcher writes the formatted number back into this field and moves the cursor to its
     * end.
     */
    public EditText phone;

    private EditText firstName;

    private EditText lastName;

    private EditText street;

    private EditText exteriorNo;

    private EditText interiorNo;

    private EditText complement;

    private EditText colony;

    private EditText municipality;

    private EditText pointOfReference;

    /**
     * Holds the Mexican and Brazilian detail fields; it starts hidden and is shown by the prefill
     * or by the update events.
     */
    private RelativeLayout addressContainer;

    /**
     * Cleared by EraseClickListener; it is looked up for every country except Mexico, so it stays
     * null on Mexican forms.
     */
    public EditText line1;

    private EditText line2;

    private EditText line3;

    private EditText state;

    /**
     * Looked up only for US, CA, AU, IE and ES; other countries use the state text field instead,
     * and this stays null.
     */
    Spinner stateSpinner;

    private ImageView eraseButton;

    public ImageView showLine2Button;

    /**
     * Shared by every text field: on each focus change it passes the view, its focus state and its
     * current text to the validator. The cast means it must only be attached to EditText views.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocused) {
            presenter.getValidator().updateField(view, isFocused, ((EditText) view).getText().toString());
        }
    };

    /**
     * Resolved once in onCreate; every layout and rule branch compares it with entries of
     * AddressFormatter.countries.
     */
    CountryInfo country;

    private AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
            Spinner spinner = (Spinner) parent;
            String selectedItem = spinner.getSelectedItem().toString();

            if (parent != null && selectedItemView != null) {

                // Ireland: Dublin addresses use their own zip rule
                if (country.equals(AddressFormatter.countries.get("IE"))) {
                    HashMap<String, ValidationRule> ruleset = RuleProvider.getRules(getContext(),
                            AddressFormatter.getCountry(country.getCountryCode()));
                    if ((city != null && city.getText().toString().equalsIgnoreCase("dublin"))
                            || (stateSpinner.getSelectedItem().toString() != null
                                    && stateSpinner.getSelectedItem().toString().equalsIgnoreCase("dublin"))) {
                        ruleset.remove(getContext().getString(R.string.vco_rule_zip));
                        zip.setTag(getString(R.string.vco_rule_zip_dublin));
                    } else {
                        ruleset.remove(getContext().getString(R.string.vco_rule_zip_dublin));
                        zip.setTag(getString(R.string.vco_rule_zip));
                    }
                    FormValidator.setRules(ruleset);
                } else if (spinner.getSelectedItemPosition() > 0) {
                    presenter.getValidator().onSpinnerChanged(spinner, selectedItem);
                }

                // Whichever branch ran above, the selected item's text is stored as the state code
                // on the presenter's address.
                if (selectedItem != null) {
                    presenter.address.setStateProvinceCode(selectedItem);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    /**
     * Static package-level entry that makes the fragment's optional fields visible again.
     */
    static void access$3900(AddressFormFragment fragment) {
        fragment.setOptionalFieldsVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires fragment arguments that carry a "country" code; without arguments, getArguments
        // returns null and this line fails.
        String countryCode = getArguments().getString("country");
        country = AddressFormatter.getCountry(countryCode);

        // Registered here and again in onResume; onPause removes the registration.
        EventBus.getInstance().addListener(this);
    }

    /**
     * Create the view for the address fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The country's getFlags value serves as the layout resource id, so each country inflates
        // its own layout.
        rootView = inflater.inflate(country.getFlags(), container, false);

        // set rules on the container
        final ViewGroup addressView = (ViewGroup) rootView.findViewById(R.id.vco_address_form);
        // The validator is set up with the container and its rules before any field listener is
        // attached below.
        HashMap<String, ValidationRule> ruleset = RuleProvider.getRules(getActivity().getApplicationContext(), country);
        presenter.getValidator().setup(addressView, ruleset);

        // set common address view references
        firstName = (EditText) rootView.findViewById(R.id.vco_et_firstName);
        lastName = (EditText) rootView.findViewById(R.id.vco_et_lastName);
        city = (EditText) rootView.findViewById(R.id.vco_address_et_city);
        zip = (EditText) rootView.findViewById(R.id.vco_address_et_zip);
        phone = (EditText) rootView.findViewById(R.id.vco_address_et_phone);
        // region view (address line 3)
        if (country.equals(AddressFormatter.countries.get("IN")) || country.equals(AddressFormatter.countries.get("NZ"))
                || country.equals(AddressFormatter.countries.get("BR")) || country.equals(AddressFormatter.countries.get("UA"))) {
            line3 = (EditText) rootView.findViewById(R.id.vco_address_et_line3);
        }
        // state
        if (country.equals(AddressFormatter.countries.get("US")) || country.equals(AddressFormatter.countries.get("CA")) || country
                .equals(AddressFormatter.countries.get("AU")) || country.equals(AddressFormatter.countries.get("IE")) || country
                .equals(AddressFormatter.countries.get("ES"))) {
            stateSpinner = (Spinner) rootView.findViewById(R.id.vco_address_spinner_state);
        } else {
            state = (EditText) rootView.findViewById(R.id.vco_address_et_state);
        }

        // mexico
        if (country.equals(AddressFormatter.countries.get("MX"))) {
            street = (EditText) rootView.findViewById(R.id.vco_address_et_street);
            exteriorNo = (EditText) rootView.findViewById(R.id.vco_address_et_exterior_no);
            interiorNo = (EditText) rootView.findViewById(R.id.vco_address_et_interior_no);
            colony = (EditText) rootView.findViewById(R.id.vco_address_et_colony);
            municipality = (EditText) rootView.findViewById(R.id.vco_address_et_municipality);
            pointOfReference = (EditText) rootView.findViewById(R.id.vco_address_et_point_of_ref);
            addressContainer = (RelativeLayout) rootView.findViewById(R.id.vco_rl_address_container);
            addressContainer.setVisibility(View.GONE);
        } else {

            line1 = (EditText) rootView.findViewById(R.id.vco_address_et_line1);
            line2 = (EditText) rootView.findViewById(R.id.vco_address_et_line2);
        }

        // brazil
        if (country.equals(AddressFormatter.countries.get("BR"))) {
            street = (EditText) rootView.findViewById(R.id.vco_address_et_number);
            complement = (EditText) rootView.findViewById(R.id.vco_address_et_complement);
            line3 = (EditText) rootView.findViewById(R.id.vco_address_et_line3);
            addressContainer = (RelativeLayout) rootView.findViewById(R.id.vco_rl_address_container);
            addressContainer.setVisibility(View.GONE);
        }

        showLine2Button = (ImageView) rootView.findViewById(R.id.vco_address_iv_show_line2);
        eraseButton = (ImageView) rootView.findViewById(R.id.vco_address_iv_erase_field);

        // When the layout has a show-line-2 button, the button is shown and the optional fields
        // are hidden until the user clicks it. setOptionalFieldsVisibility then expects line2 or
        // line3 and the erase button to exist.
        if (showLine2Button != null) {
            showLine2Button.setVisibility(View.VISIBLE);
            setOptionalFieldsVisibility(View.GONE);
        }

        if (showLine2Button != null) {
            showLine2Button.setOnClickListener(new DismissClickListener(this));
        }

        if (eraseButton != null) {
            eraseButton.setOnClickListener(new EraseClickListener(this));
        }

        // first name
        firstName.setOnFocusChangeListener(focusListener);
        firstName.addTextChangedListener(new FirstNameWatcher(this));
        // last name
        lastName.setOnFocusChangeListener(focusListener);
        lastName.addTextChangedListener(new TextBindWatcher(this));
        // line 1
        if (line1 != null) {
            line1.setOnFocusChangeListener(focusListener);
            line1.addTextChangedListener(new TextRefreshWatcher(this));
        }
        // line 2
        if (line2 != null) {
            line2.setOnFocusChangeListener(focusListener);
            line2.addTextChangedListener(new TextCommitWatcher(this));
        }
        // line 3
        if (country.equals(AddressFormatter.countries.get("IN")) || country.equals(AddressFormatter.countries.get("NZ"))
                || country.equals(AddressFormatter.countries.get("BR")) || country.equals(AddressFormatter.countries.get("UA"))) {
            line3.setOnFocusChangeListener(focusListener);
            line3.addTextChangedListener(new TextSyncWatcher(this));
        }
        // city
        city.setOnFocusChangeListener(focusListener);
        city.addTextChangedListener(new BrowserCheckWatcher(this));
        // state
        if (country.equals(AddressFormatter.countries.get("US")) || country.equals(AddressFormatter.countries.get("CA")) || country
                .equals(AddressFormatter.countries.get("AU")) || country.equals(AddressFormatter.countries.get("IE")) || country
                .equals(AddressFormatter.countries.get("ES"))) {
            // Spinner countries validate and store the state through stateSelectedListener instead
            // of a text watcher.
            stateSpinner.setOnItemSelectedListener(stateSelectedListener);
        } else if (state != null) {
            state.setOnFocusChangeListener(focusListener);
            state.addTextChangedListener(new TextApplyWatcher(this));
        }
        // zip
        if (zip != null) {
            zip.setOnFocusChangeListener(focusListener);
            zip.addTextChangedListener(new TextUpdateWatcher(this));
        }

        // mexico:
        if (country.equals(AddressFormatter.countries.get("MX"))) {
            // street
            street.setOnFocusChangeListener(focusListener);
            street.addTextChangedListener(new StreetWatcher(this));
            // exterior number
            exteriorNo.setOnFocusChangeListener(focusListener);
            exteriorNo.addTextChangedListener(new TextPushWatcher(this));
            // interior no
            interiorNo.setOnFocusChangeListener(focusListener);
            interiorNo.addTextChangedListener(new TextForwardWatcher(this));
            // colony
            colony.setOnFocusChangeListener(focusListener);
            colony.addTextChangedListener(new TextRecordWatcher(this));
            // municipality
            municipality.setOnFocusChangeListener(focusListener);
            municipality.addTextChangedListener(new TextSendWatcher(this));
            // point of reference
            pointOfReference.setOnFocusChangeListener(focusListener);
            pointOfReference.addTextChangedListener(new PointOfReferenceWatcher(this));
        }

        // brazil
        if (country.equals(AddressFormatter.countries.get("BR"))) {
            // street
            street.setOnFocusChangeListener(focusListener);
            street.addTextChangedListener(new TextStoreWatcher(this));
            // complement
            complement.setOnFocusChangeListener(focusListener);
            complement.addTextChangedListener(new TextPostWatcher(this));
            // line 3
            line3.setOnFocusChangeListener(focusListener);
            line3.addTextChangedListener(new Line3Watcher(this));
        }

        // phone
        phone.setOnFocusChangeListener(focusListener);
        phone.addTextChangedListener(new PhoneWatcher(this));

        // Fields are prefilled only when the presenter reports a postal code; otherwise the form
        // starts empty.
        if (presenter.isPostalCodeSet()) {

            firstName.setText(presenter.address.getFirstName());
            lastName.setText(presenter.address.getLastName());

            if (line1 != null) {
                line1.setText(presenter.address.getLine1());
            }

            if (line2 != null && !TextUtils.isEmpty(presenter.address.getLine2())) {
                final TextInputLayout line2TextInputLayout = (TextInputLayout) rootView
                        .findViewById(R.id.vco_address_til_line2);
                line2TextInputLayout.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line2.setText(presenter.address.getLine2());
            }

            if (line3 != null && !TextUtils.isEmpty(presenter.address.getLine3())) {
                final TextInputLayout line3TextInputLayout = (TextInputLayout) rootView
                        .findViewById(R.id.vco_address_til_line3);
                line3TextInputLayout.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                line3.setText(presenter.address.getLine3());
            }

            if (!TextUtils.isEmpty(presenter.address.getCity())) {
                city.setText(presenter.address.getCity());
            }

            if (country.equals(AddressFormatter.countries.get("US")) || country.equals(AddressFormatter.countries.get("CA")) || country
                    .equals(AddressFormatter.countries.get("AU")) || country.equals(AddressFormatter.countries.get("IE")) || country
                    .equals(AddressFormatter.countries.get("ES"))) {
                // Spinner countries select the spinner entry whose text exactly matches the saved
                // state code.
                selectStateByName(presenter.address.getStateProvinceCode());
            } else {
                if (state != null) {
                    ((EditText) rootView.findViewById(R.id.vco_address_et_state))
                            .setText(presenter.address.getStateProvinceCode());
                }
            }

            // mexico
            if (country.equals(AddressFormatter.countries.get("MX"))) {
                addressContainer.setVisibility(View.VISIBLE);
                street.setText(presenter.localizedAddress.getStreetNumber());
                exteriorNo.setText(presenter.localizedAddress.getExteriorNo());
                interiorNo.setText(presenter.localizedAddress.getInteriorNo());
                colony.setText(presenter.localizedAddress.getColony());
                municipality.setText(presenter.localizedAddress.getMunicipality());
                pointOfReference.setText(presenter.localizedAddress.getPointOfRef());
            }

            // brazil
            if (country.equals(AddressFormatter.countries.get("BR"))) {
                addressContainer.setVisibility(View.VISIBLE);
                street.setText(presenter.localizedAddress.getStreetNumber());
                complement.setText(presenter.localizedAddress.getComplement());
                line3.setText(presenter.address.getLine3());
            }

            // Postal code and phone come from presenter getters. Setting the phone text here fires
            // PhoneWatcher, which skips its work when the stripped text equals
            // presenter.getPhoneNumber().
            if (!TextUtils.isEmpty(presenter.getPostalCode())) {
                zip.setText(presenter.getPostalCode());
            }

            if (!TextUtils.isEmpty(presenter.getPhoneNumber())) {
                phone.setText(presenter.getPhoneNumber());
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for events again on each resume and has the validator refresh its rules.
        EventBus.getInstance().addListener(this);
        presenter.getValidator().refreshRules();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        EventBus.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be called before onCreateView and before any listener fires.
     */
    public void setPresenter(AddressForm presenter) {
        this.presenter = presenter;
    }

    /**
     * helper method used to retrieve the first line for address
     */
    public View getLine1View() {
        // Looks the view up by id on each call instead of returning the line1 field, so the result
        // is null when the layout has no such view.
        return rootView.findViewById(R.id.vco_address_et_line1);
    }

    /**
     * helper method used to retrieve the colony field
     */
    public View getColonyView() {
        return rootView.findViewById(R.id.vco_address_et_colony);
    }

    /**
     * Set error if validation fails for Ukrainian address
     */
    public void showValidationErrors(String resultCode) {
        // Only Ukrainian forms show these errors; for any other country the call does nothing.
        if (!country.equals(AddressFormatter.countries.get("UA"))) {
            return;
        }
        EditText cityView = (EditText) rootView.findViewById(R.id.vco_address_et_city);
        EditText stateView = (EditText) rootView.findViewById(R.id.vco_address_et_state);

        // Each error message comes from the rule named by the view's tag, so the city and state
        // views must carry rule tags. A result code other than these three leaves both fields
        // unchanged.
        if (resultCode.equals(ApiConstants.RESULT_INVALID_CITY)) {
            cityView.setError(getContext().getString(
                    FormValidator.getRule(cityView.getTag().toString()).getInvalidErrorId()));
        } else if (resultCode.equals(ApiConstants.RESULT_INVALID_STATE)) {
            stateView.setError(getContext().getString(
                    FormValidator.getRule(stateView.getTag().toString()).getInvalidErrorId()));
        } else if (resultCode.equals(ApiConstants.RESULT_INVALID_CITY_AND_STATE)) {
            cityView.setError(getContext().getString(
                    FormValidator.getRule(cityView.getTag().toString()).getInvalidErrorId()));
            stateView.setError(getContext().getString(
                    FormValidator.getRule(stateView.getTag().toString()).getInvalidErrorId()));
        }
    }

    /**
     * Ukraine toggles line3 and its layout but always keeps the erase button visible. Every other
     * country toggles line2, its layout if present, and the erase button together. Example: with
     * GONE, a Ukrainian form hides line3 and still shows the erase button.
     */
    private void setOptionalFieldsVisibility(int isVisible) {

        if (country.equals(AddressFormatter.countries.get("UA"))) {
            final TextInputLayout line3InputLayout = (TextInputLayout) rootView
                    .findViewById(R.id.vco_address_til_line3);
            line3InputLayout.setVisibility(isVisible);
            line3.setVisibility(isVisible);
            eraseButton.setVisibility(View.VISIBLE);
        } else {
            if ((TextInputLayout) rootView.findViewById(R.id.vco_address_til_line2) != null) {
                final TextInputLayout line2InputLayout = (TextInputLayout) rootView.findViewById(R.id.vco_address_til_line2);
                line2InputLayout.setVisibility(isVisible);
            }
            line2.setVisibility(isVisible);
            eraseButton.setVisibility(isVisible);
        }
    }

    @Override
    public void update(Event event) {

        // Dispatches on the event id; each case fills or clears a group of fields and then either
        // clears the validator's focus or revalidates.
        switch (event.getEventId()) {
        // Fills line1, line2, complement, city and the state text field from an Address2, or
        // clears them when the object is null, then shows the detail container. This needs a
        // layout that has all of these views.
        case 37:
            Address2 street = (Address2) event.getObject();

            presenter.getValidator().clearFocus();

            if (street != null) {
                line1.setText(street.getStreetName());
                line2.setText(street.getNeighborhood());
                complement.setText(street.getAdditionalLocation());
                city.setText(street.getCity());
                state.setText(street.getStateProvinceCode());
            } else {
                // if street is null, just clear all the fields
                line1.setText("");
                line2.setText("");
                complement.setText("");
                city.setText("");
                state.setText("");
            }
            addressContainer.setVisibility(View.VISIBLE);
            break;
        // Fills line1, city, the state spinner and zip from an Address3, revalidates with the
        // "FOCUS" trigger, then resets the presenter's placePicked flag.
        case 33:
            presenter.getValidator().clearFocus();
            Address3 place = (Address3) event.getObject();
            line1.setText(place.getLine1());
            city.setText(place.getCity());
            selectStateByName(place.getStateProvinceCode());
            zip.setText(place.getPostalCode());

            // validate after setting value
            presenter.getValidator().validateWithTrigger("FOCUS");
            presenter.placePicked = false;
            break;
        // Clears municipality, city and state, shows the container and revalidates. When a colony
        // field exists, it takes focus, regionPicked is reset, and its text is set to a single
        // space.
        case 46:
            this.municipality.setText("");
            this.city.setText("");
            this.state.setText("");

            addressContainer.setVisibility(View.VISIBLE);
            // validate after setting value
            presenter.getValidator().validateWithTrigger("FOCUS");

            if (this.colony != null) {
                // set focus to colony
                this.colony.requestFocus();
                presenter.regionPicked = false;
                this.colony.setText(" ");
            }
            break;
        // The local colony holds the event's Address2; this.colony is the field. A non-null object
        // fills colony, municipality, city and state, and null clears all four.
        case 51:
            Address2 colony = (Address2) event.getObject();

            presenter.getValidator().clearFocus();
            if (colony != null) {
                this.colony.setText(colony.getNeighborhood());
                this.municipality.setText(colony.getMunicipality());
                this.city.setText(colony.getCity());
                this.state.setText(colony.getStateProvinceCode());
            } else {
                this.municipality.setText("");
                this.city.setText("");
                this.state.setText("");
                this.colony.setText("");
            }

            addressContainer.setVisibility(View.VISIBLE);
            // validate after setting value
            presenter.getValidator().validateWithTrigger("FOCUS");
            break;
        // Puts the event's string parameter into the state text field and revalidates.
        case 34:
            String stateName = event.getStringParam();
            state.setText(stateName);
            presenter.getValidator().validateWithTrigger("FOCUS");
            break;
        default:
            break;
        }
    }

    private void selectStateByName(String name) {

        // Null or empty names leave the spinner unchanged.
        if (TextUtils.isEmpty(name)) {
            // no state here..
            return;
        }

        // Stays null for countries outside the five spinner countries, so nothing is selected for
        // them.
        String[] region = null;

        if (country.equals(AddressFormatter.countries.get("US"))) {
            region = getResources().getStringArray(R.array.us_state);
        } else if (country.equals(AddressFormatter.countries.get("AU"))) {
            region = getResources().getStringArray(R.array.au_state);
        } else if (country.equals(AddressFormatter.countries.get("CA"))) {
            region = getResources().getStringArray(R.array.ca_state);
        } else if (country.equals(AddressFormatter.countries.get("IE"))) {
            region = getResources().getStringArray(R.array.ie_state);
        } else if (country.equals(AddressFormatter.countries.get("ES"))) {
            region = getResources().getStringArray(R.array.province_es);
        }

        if (region != null) {
            int i = 0;
            // Scans the whole array and selects each exact match, so with duplicates the last one
            // wins; no match leaves the current selection. Example: a name equal to the entry at
            // index 4 gives setSelection(4).
            for (String stateAbbr : region) {
                if (name.equals(stateAbbr)) {
                    stateSpinner.setSelection(i);
                }
                i++;
            }
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public String getPageTitle() {
        return null;
    }
}
