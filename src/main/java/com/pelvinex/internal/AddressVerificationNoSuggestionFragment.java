/*
 * Displays an entered billing address that has no suggested alternative, and offers two actions:
 * edit, which goes back, or save, which submits the address. newInstance packs the address and a
 * mode string into the fragment arguments. onCreate unpacks them and registers with the EventBus,
 * and onCreateView fills the views and attaches the two click listeners. Results come back through
 * update, which resets the save button and then, depending on the event id, shows an error, clears
 * pending checkout data or pops back stack entries. The EventBus registration made in onCreate is
 * removed in onDestroy.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;

public class AddressVerificationNoSuggestionFragment extends BaseFragment implements ModelListener {

    /**
     * Returned by getPageTitle as the page title.
     */
    private static final String TAG = "ac";

    /**
     * Restored from the arguments in onCreate. This field, mode and saveButton are package-private
     * so SaveAddressListener can read them when submitting.
     */
    Address3 address;
    String mode;
    private TextView nameView;
    private TextView line1View;
    private TextView line2View;
    private TextView line3View;
    private TextView cityStateZipView;
    private Button editButton;
    Button saveButton;
    
    /**
     * The arguments start from the bundle built by AddAddressFragment.addressToBundle, and the
     * mode is added under "mode", the same key onCreate reads back. A null mode throws
     * NullPointerException at toString.
     */
    public static AddressVerificationNoSuggestionFragment newInstance(final String mode, final Address3 address){
        final Bundle args = AddAddressFragment.addressToBundle(address);
        args.putString("mode", mode.toString());
        final AddressVerificationNoSuggestionFragment fragment = new AddressVerificationNoSuggestionFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = "Verify Your Billing Address - No Suggestions";
        // Both values come from the arguments set by newInstance; if the fragment is created
        // without arguments, getArguments returns null and the mode lookup throws.
        this.address = AddAddressFragment.addressFromBundle(getArguments());
        this.mode = getArguments().getString("mode");
        // Registered here and removed in onDestroy, so update can be called at any point between
        // the two, even while no view is shown.
        EventBus.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflated root is not attached, and the layout parameters declared
        // on its XML root are not applied.
        rootView = inflater.inflate(R.layout.vco_fragment_address_verification_no_suggestion, null);

        nameView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_name);
        line1View = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_line1);
        line2View = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_line2);
        line3View = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_line3);
        cityStateZipView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_address_verification_no_suggestion_citystatezip);
        editButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_address_verification_no_suggestion_edit);
        editButton.setOnClickListener(new EditAddressListener(this));
        saveButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_address_verification_no_suggestion_save);
        saveButton.setOnClickListener(new SaveAddressListener(this));

        //show the name if present in billing address
        final Address3 addr = address;
        // The name row is hidden only when both parts are blank. A blank part is left out of
        // the shown name.
        if (AddressLines.isBlank(addr.getFirstName()) && AddressLines.isBlank(addr.getLastName())) {
            nameView.setVisibility(View.GONE);
        } else {
            final String first = AddressLines.isBlank(addr.getFirstName()) ? "" : addr.getFirstName();
            final String last = AddressLines.isBlank(addr.getLastName()) ? "" : addr.getLastName();
            // Trimming drops the joining space when one part is blank, e.g. first "Ana" and a
            // blank last name give "Ana " and then "Ana".
            final String name = (first + " " + last).trim();
            nameView.setText(name);
        }

        //populate address lines
        line1View.setText(addr.getLine1());

        // The second and third address lines are made visible and filled only when non-blank;
        // otherwise they keep the visibility the layout gives them.
        if (!AddressLines.isBlank(addr.getLine2())) {
            line2View.setVisibility(View.VISIBLE);
            line2View.setText(addr.getLine2());
        }

        if (!AddressLines.isBlank(addr.getLine3())) {
            line3View.setVisibility(View.VISIBLE);
            line3View.setText(addr.getLine3());
        }

        cityStateZipView.setText(AddressLines.formatAddress(addr));

        // Both calls take the new root, so they must run after inflation.
        bindErrorViews(rootView);
        bindAlertViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set title bar
        getActivity().setTitle(getString(R.string.vco_addAddress_label_addressSuggestionVerify));

        // Accessibility event
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public final String getPageTitle() {
        return TAG;
    }

    @Override
    public final void onReady() {
        // Pops one back stack entry whenever onReady is called.
        VisaActivity.getInstance().popBackOnce();        
    }


    @Override
    public void update(Event event) {
        // Every event, whatever its id, first re-enables the save button and restores its label,
        // undoing what the save listener changed; ids not listed below get only this reset.
        int event_type = event.getEventId();
        saveButton.setEnabled(true);
        saveButton.setText(R.string.vco_common_btn_saveAddress);

        switch(event_type) {
            case 3:
                showError(event.getStringParam());
                break;
            case 15:
                // Ids 15 and 16 take the same path, clearing the pending billing address id and
                // payment instrument while staying on this screen.
                CheckoutFlowData.getInstance().setNewBillingAddressId(null);
                CheckoutFlowData.getInstance().setNewPaymentInstrument(null);
                break;
            case 16:
                CheckoutFlowData.getInstance().setNewBillingAddressId(null);
                CheckoutFlowData.getInstance().setNewPaymentInstrument(null);
                break;
            case 18:
                // Id 18 stores the error in CheckoutFlowData and pops only one entry.
                CheckoutFlowData.getInstance().setNewBillingAddressError(event.getStringParam());
                VisaActivity.getInstance().popBackOnce();
                break;
            case 19:
                final String errorMsg = event.getStringParam();
                CheckoutFlowData.getInstance().setNewBillingAddressError(errorMsg);
                // Event 19 stores the error and unwinds the back stack to the fragment tagged
                // AddPaymentFragment.TAG.
                VisaActivity.getInstance().popTillThisFragment(AddPaymentFragment.TAG);
                break;
        }
    }

}
