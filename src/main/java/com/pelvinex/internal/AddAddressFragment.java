/*
 * Base screen for adding or editing a postal address in checkout: it inflates the form, fills a
 * country spinner and hosts a child AddressFormFragment whose presenter does the building,
 * validating and submitting. showAddressForm must run first, since it sets the presenter that the
 * spinner, the Done button, onStart and onReady all call. onReady decides how the user leaves: it
 * pops the back stack, or asks first when there are unsaved changes. Address backups and pending
 * billing state live in the shared CheckoutFlowData, and EventBus events arriving through update()
 * change that state. Static helpers copy an Address3 into a Bundle and back, and must use the same
 * keys on both sides.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;

/**
 * Subclasses supply getScreenTag, which chooses the country list and is the screen value passed
 * along by createEditArgs.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AddAddressFragment extends BaseFragment implements ModelListener {
    protected Address3 address;
    /**
     * Index-aligned with countryNames and with the spinner's positions, so a spinner position can
     * be handed straight to the presenter as a country index.
     */
    public CountryInfo[] countries;
    /**
     * Set only by showAddressForm and shared with the child form fragment, so both work on the
     * same address and validator.
     */
    protected AddressForm presenter;
    protected AddressFormFragment addressForm = null;
    public LinearLayout preferredContainer;
    public CheckBox preferredCheckBox;
    public TextView preferredLabel;
    public TextView addAddressTitle;
    public TextView nextText;
    public Spinner countrySpinner;
    private TextView preferredTextView;
    public RelativeLayout preferredLayout;
    public Button doneButton;
    private String[] countryNames;

    private CheckoutFlowData session = CheckoutFlowData.getInstance();
    /**
     * Set true when the user confirms leaving the exit dialog: after a valid submit, or on discard
     * in add mode or outside sign-up.
     */
    protected boolean exitConfirmed = false;

    /**
     * A null address yields a bundle that holds only the screen value; otherwise every address
     * field is copied first.
     */
    protected static Bundle createEditArgs(Address2 address, String screen) {
        boolean newAddress = true;
        Bundle bundle = new Bundle();

        if (address != null) {
            new StringBuilder("editAddress").append(address);

            bundle = addressToBundle(address);

            // The address counts as new when its id is null or empty.
            newAddress = TextUtils.isEmpty(address.getAddressId()) ? true : false;

            // never add this key when it is a new address
            if (!newAddress) {
                bundle.putString("editAddressId", address.getAddressId());
            }
        }

        // 137 & 7 is 1, so the same key index is passed for all three decodeString arguments.
        byte keyIndex = (byte) (decodeKey & 7);
        // The screen tag is stored as a Serializable under the key that decodeString builds.
        bundle.putSerializable(decodeString(keyIndex, keyIndex, keyIndex).intern(), screen);

        return bundle;
    }

    public abstract String getScreenTag();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy means update() receives events only between
        // these two callbacks.
        EventBus.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
        presenter.resetValidator();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        this.rootView = inflater.inflate(R.layout.vco_fragment_add_address, null);

        bindErrorViews(rootView);

        hideError();

        bindAlertViews(rootView);

        addAddressTitle = (TextView) rootView.findViewById(R.id.vco_tv_AddAddressTitle);
        countrySpinner = (Spinner) rootView.findViewById(R.id.vco_spinner_AddressCountryPicker);
        preferredContainer = (LinearLayout) rootView.findViewById(R.id.vco_ll_pref_address_container);
        preferredLayout = (RelativeLayout) rootView.findViewById(R.id.vco_rl_pref_address_container);
        preferredCheckBox = (CheckBox) rootView.findViewById(R.id.vco_cb_preferredShippingAddress);
        preferredTextView = (TextView) rootView.findViewById(R.id.vco_tv_preferredShippingAddress);
        preferredLabel = (TextView) rootView.findViewById(R.id.vco_tv_is_preferredShippingAddress);
        nextText = (TextView) rootView.findViewById(R.id.vco_tv_AddAddressNext);
        doneButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_btAddAddressDone);
        // The checkbox starts unchecked on each view creation; its state is read only when Done is
        // tapped.
        preferredCheckBox.setChecked(false);
        if (CheckoutFlowData.getInstance().isSignUpFlow()){
            nextText.setVisibility(View.VISIBLE);
        } else {
            nextText.setVisibility(View.GONE);
        }
        // The add-shipping screen, both payment-instrument billing screens, the sign-up flow and
        // shell accounts get the list from AddressLines; every other case gets the full country
        // list from AddressFormatter.
        if (getScreenTag().equals("SHIPPING_ADDRESS_ADD_MODE") || getScreenTag().equals("BILLING_ADDRESS_ADD_PI_MODE")
            || session.isSignUpFlow() || session.isShellAccount() || getScreenTag().equals("BILLING_ADDRESS_UPDATE_PI_MODE")) {

            String currentScreen = getScreenTag();
            // Set for either payment-instrument billing tag and passed on so the dropdown can be
            // built for that case.
            Boolean isPiScreen = currentScreen == "BILLING_ADDRESS_UPDATE_PI_MODE" || currentScreen == "BILLING_ADDRESS_ADD_PI_MODE";
            countries = AddressLines.buildDropdownItems(isPiScreen);
        } else {
            //change to dropdown
            countries = AddressFormatter.getSortedCountries();
            countries = AddressFormatter.sortByName(countries);
        }

        // Fills the display names in the same order as countries so that positions line up.
        countryNames = new String[countries.length];
        int ii = 0;
        for (CountryInfo checkCountry : countries) {
            countryNames[ii++] = AddressFormatter.getCountryName(checkCountry.getCountryCode());
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(VisaActivity.getVisaActivityContext(), android.R.layout.simple_spinner_item, countryNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(spinnerArrayAdapter);

        preferredCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // A Spinner also reports its initial selection once laid out, so the presenter must be set
        // by then.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                presenter.setCountryIndex(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preferred flag is copied onto the presenter's address just before
                // submitting, so the last checkbox state wins.
                if(preferredCheckBox.isChecked()){
                    presenter.address.setDefault(true);
                } else {
                    presenter.address.setDefault(false);
                }
                presenter.submitAddress();
            }
        });

        return rootView;
    }

    public String getTitleText() {
        return super.getPageName();
    }

    @Override
    public void onPause() {
        super.onPause();
        // getActivity() can be null once the fragment is detached; the resulting exception is
        // swallowed so pausing never fails.
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        } catch (RuntimeException e) {}
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is used here without a null check, so showAddressForm must have run before
        // the fragment starts.
        doneButton.setText(isAddMode() ? R.string.vco_addAddress_btn_continue : R.string.vco_pi_btn_editDone);
    }

    /**
     * Add and edit mode are told apart only by whether the presenter already has a postal code.
     */
    protected final boolean isAddMode() {
        return !presenter.isPostalCodeSet();
    }

    protected final boolean isEditMode() {
        return presenter.isPostalCodeSet();
    }

    /**
     * Replaces any previous form in address_container. The executePendingTransactions call
     * attaches the child at once, so getFormView and getFormActionView can reach its views right
     * after this returns.
     */
    public final void showAddressForm(CountryInfo zone, AddressForm presenter) {
        this.presenter = presenter;
        AddressFormFragment xform = new AddressFormFragment();
        Bundle b = new Bundle();
        // The child form reads the country code from this argument.
        b.putString("country", zone.getCountryCode());
        xform.setArguments(b);
        this.addressForm = xform;
        this.addressForm.setPresenter(this.presenter);
        getChildFragmentManager().beginTransaction().replace(R.id.address_container, xform).commit();
        getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter may still be null if the form has not been shown yet.
        if (presenter != null) {
            presenter.onResume();
        }

        // rootView is null until onCreateView has run.
        if (rootView != null) {
            doneButton.setVisibility(View.VISIBLE);
        }
        Analytics.getInstance().sendDeviceData(this.getContext(), "vco-m001");
    }

    /**
     * Called when the user wants to leave. In sign-up it simply pops the back stack unless this is
     * the last fragment. Otherwise it asks first when there is something to lose: in add mode (no
     * postal code) when any checked field is filled, or in edit mode when the presenter reports a
     * change. For example, edit mode with nothing changed pops at once and clears both backups.
     */
    @Override
    public void onReady() {
        if (session.isSignUpFlow()) {
            if (!VisaActivity.getInstance().isLastFragmentInStack()) {
                VisaActivity.getInstance().popBackOnce();
            }
        } else if (((!presenter.isPostalCodeSet() && hasEnteredAddress())
        || (presenter.isPostalCodeSet() && presenter.hasAddressChanged()))) {
            DialogInterface.OnClickListener onPositiveClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The address is submitted and the exit confirmed only when validation passes;
                    // otherwise validation runs again with the "VALIDATE" trigger so the errors
                    // show and the user stays.
                    if (presenter.getValidator().validate()) {
                        presenter.submitAddress();
                        exitConfirmed = true;
                    } else {
                        presenter.getValidator().validateWithTrigger("VALIDATE");
                    }
                }
            };
            DialogInterface.OnClickListener onNegativeClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Discarding in add mode drops both address backups. Outside sign-up the exit
                    // is always marked confirmed and the backups are dropped.
                    if (isAddMode()) {
                        CheckoutFlowData.getInstance().setNewAddressBackup(null);
                        CheckoutFlowData.getInstance().setBABackup(null);
                        exitConfirmed = true;
                    }
                    if(!CheckoutFlowData.getInstance().isSignUpFlow()) {
                        exitConfirmed = true;
                        CheckoutFlowData.getInstance().setNewAddressBackup(null);
                        CheckoutFlowData.getInstance().setBABackup(null);
                    }
                    // Shell accounts go through the activity's exit confirmation, which gets this
                    // screen's page name; others pop one level.
                    if (CheckoutFlowData.getInstance().isShellAccount()) {
                        VisaActivity.getInstance().confirmExit(getTitleText());
                    } else {
                        if (!VisaActivity.getInstance().isLastFragmentInStack()) {
                            VisaActivity.getInstance().popBackOnce();
                        }
                    }
                }
            };

            // The early return skips the backup clearing below, because with a dialog the negative
            // button handles clearing.
            VisaActivity.getInstance().showAlertDialog("EXIT_ADD_ADDRESS", onPositiveClick, onNegativeClick);
            return;
        } else if (!VisaActivity.getInstance().isLastFragmentInStack()) {
            VisaActivity.getInstance().popBackOnce();
        }
        // This runs only when no exit dialog is shown. Outside sign-up the backups are cleared
        // as the screen is left.
        if (!session.isSignUpFlow()) {
            CheckoutFlowData.getInstance().setNewAddressBackup(null);
            CheckoutFlowData.getInstance().setBABackup(null);
        }
    }

    // refreshes the presenter's address from the form and checks whether any field was filled in
    private boolean hasEnteredAddress() {
        presenter.buildAddress();
        return !TextUtils.isEmpty(presenter.address.getPersonName())
                || !TextUtils.isEmpty(presenter.address.getLine1())
                || !TextUtils.isEmpty(presenter.address.getLine2())
                || !TextUtils.isEmpty(presenter.address.getCity())
                || !TextUtils.isEmpty(presenter.address.getPostalCode())
                || !TextUtils.isEmpty(presenter.address.getPhone());
    }

    /**
     * Needs addressForm, so it only works after showAddressForm.
     */
    public final View getFormView() {
        return addressForm.getLine1View();
    }

    public final View getFormActionView() {
        return addressForm.getColonyView();
    }

    /**
     * Key names must match fillAddressFromBundle exactly. A null default flag is stored as false,
     * since only Boolean.TRUE compares equal.
     */
    protected static Bundle addressToBundle(Address3 address) {
        Bundle b = new Bundle();
        b.putString("editAddressId", address.getAddressId());
        b.putString("line1", address.getLine1());
        b.putString("line1Raw", address.getLine1raw());
        b.putString("line2", address.getLine2());
        b.putString("line3", address.getLine3());
        b.putString("city", address.getCity());
        b.putString("stateProvinceCode", address.getStateProvinceCode());
        b.putString("postalCode", address.getPostalCode());
        b.putString("Phone", address.getPhone());
        b.putString("CountryCode", address.getCountryCode());
        b.putBoolean("default", Boolean.TRUE.equals(address.getDefault()));
        b.putString("personName", address.getPersonName());
        b.putString("firstName", address.getFirstName());
        b.putString("lastName", address.getLastName());

        return b;
    }

    protected static Address3 addressFromBundle(final Bundle b) {
        return fillAddressFromBundle(b, new Address3());
    }

    private static Address3 fillAddressFromBundle(Bundle b, Address3 address) {

        // A bundle with no country code is taken to hold no address, so the target object comes
        // back unfilled, for example a bundle that holds only the screen value.
        if (b.getString("CountryCode") == null) {
            return address;
        }

        address.setPersonName(b.getString("personName"));
        address.setFirstName(b.getString("firstName"));
        address.setLastName(b.getString("lastName"));
        address.setLine1(b.getString("line1"));
        address.setLine1raw(b.getString("line1Raw"));
        address.setLine2(b.getString("line2"));
        address.setLine3(b.getString("line3"));
        address.setCity(b.getString("city"));
        address.setStateProvinceCode(b.getString("stateProvinceCode"));
        address.setPostalCode(b.getString("postalCode"));
        address.setPhone(b.getString("Phone"));
        address.setCountryCode(b.getString("CountryCode"));
        // getBoolean gives false when the key is missing.
        address.setDefault(b.getBoolean("default"));
        address.setAddressId(b.getString("editAddressId"));

        return address;
    }

    protected static AddressSuggestions suggestionsFromBundle(final Bundle b) {
        // The cast holds only if AddressSuggestions extends Address3; the list of suggested
        // changes is null when the bundle lacks that key.
        AddressSuggestions suggestions = (AddressSuggestions) fillAddressFromBundle(b, new AddressSuggestions());
        suggestions.setChanged(b.getStringArray("suggested_changes"));
        return suggestions;
    }

    /**
     * True only outside both the sign-up flow and shell accounts.
     */
    public final boolean isNewAddress() {
        return (!session.isSignUpFlow() && !session.isShellAccount()) ? true : false;
    }

    /**
     * Uses the same postal-code test as isAddMode, so it matches the label onStart puts on the
     * Done button.
     */
    public final int getContinueLabel() {
        if (!presenter.isPostalCodeSet()) {
            return R.string.vco_addAddress_btn_continue;
        } else {
            return R.string.vco_pi_btn_editDone;
        }
    }

    @Override
    public void update(Event event) {
        // Events 15 and 16 both clear the pending billing address id and payment instrument. Event
        // 18 records its message as the billing error and pops back. Event 19 does the same when
        // its message is non-empty, and otherwise shows an alert.
        switch (event.getEventId()) {
            case 15:
                // clear the pending billing address and payment instrument
                CheckoutFlowData.getInstance().setNewBillingAddressId(null);
                CheckoutFlowData.getInstance().setNewPaymentInstrument(null);
                break;
            case 16:
                CheckoutFlowData.getInstance().setNewBillingAddressId(null);
                CheckoutFlowData.getInstance().setNewPaymentInstrument(null);
                break;
            case 18:
                String messageError = event.getStringParam();
                CheckoutFlowData.getInstance().setNewBillingAddressError(messageError);

                if (!VisaActivity.getInstance().isLastFragmentInStack()) {
                    VisaActivity.getInstance().popBackOnce();
                }
                break;
            case 19: {
                String displayMessage = event.getStringParam();
                if (!displayMessage.isEmpty()) {
                    CheckoutFlowData.getInstance().setNewBillingAddressError(displayMessage);
                    if (!VisaActivity.getInstance().isLastFragmentInStack()) {
                        VisaActivity.getInstance().popBackOnce();
                    }
                } else {
                    showAlert(displayMessage);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows the Crimea address error; tapping it opens an e-mail to customer support.
     */
    protected final void showServerError() {
        // The error views are looked up on every call and made visible before the text is set.
        ImageView errIcon = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_ivErrorIcon);
        TextView text = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvServerSideError_Message);
        text.setVisibility(View.VISIBLE);
        errIcon.setVisibility(View.VISIBLE);

        setLinkedText(R.string.vco_error_crimea_address, text, true,
                getContext().getResources().getColor(R.color.com_pelvinex_checkout_server_side_error_color));

        if(text != null){
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Builds a mailto URI from the support address resource; the chooser lets the
                    // user pick the mail app.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",getContext().getResources().getString(R.string.vco_email_customer_support), null));

                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Body");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }});
        }
    }

    /**
     * Read only by decodeString.
     */
    private static byte[] encodedData;
    private static int decodeKey;

    static {
        // Runs at class load, so the table and key exist before createEditArgs can call
        // decodeString.
        initDecodeData();
    }

    private static void initDecodeData() {
        encodedData = new byte[] {15, 127, 7, 116, -39, -4, 31, -39, -4, -18, 9, -18, -4, 34, -38, 7, -5, 3, -22, 31, -38, 9, -5, -7, -7, -4, 39, -39, -4, -18, 9, -18, -4};
        decodeKey = 137;
    }

    /**
     * The result holds 17 - 3*size bytes. The first byte is 104 - 39*cycle, and reading of
     * encodedData starts at 17 - 13*from; each later byte is the previous one minus the next table
     * entry minus 4. With all three arguments 1, that gives 14 bytes read from index 4.
     */
    private static String decodeString(int from, short cycle, short size) {
        byte[] b = new byte [17 - size * 3];
        int value = 104 - cycle * 39;
        for (int i = 0, index = 17 - from * 13;;) {
            b[i] = (byte) value;
            // The loop has no condition of its own; it ends only through this return once the
            // buffer is full.
            if (++i == b.length) {
                // This String constructor takes a high byte of 0, so each char equals its byte's
                // unsigned value.
                return (new String(b, 0));
            }
            value = value - encodedData[index] - 4;
            index++;
        }
    }
}
