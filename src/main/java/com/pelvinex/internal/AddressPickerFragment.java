/*
 * Shows the address a customer entered next to a suggested replacement, each in its own child
 * AddressSuggestionFragment. newInstance packs both addresses into the argument bundle under keys
 * built by decode from encodedStrings. onStart adds the two children and reads the same keys back
 * to fill them. The fragment also listens on the EventBus for billing-address outcomes and pops
 * the back stack in response, and onDestroyView removes the children again.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressSelection;

/**
 * Shows Suggestions of Address so customers can pick Suggested or origin
 * address
 */
public class AddressPickerFragment extends BaseFragment implements
        ModelListener {
    private static int sessionCounter = 0, argCounter = 1;
    /**
     * The static block below fills this array. Because this declaration comes first in the class,
     * its null is assigned before initEncodedStrings runs; moving the block above the declaration
     * would leave the array null.
     */
    private static byte[] encodedStrings = null;
    private static final String TAG;
    private AddressSuggestionFragment youEnteredFragment;
    private AddressSuggestionFragment suggestedFragment;

    static {
        AddressPickerFragment.initEncodedStrings();
        TAG = AddressPickerFragment.class.getCanonicalName();
    }

    public static AddressPickerFragment newInstance(AddressSuggestions suggestion,
                                                    Address2 address) {
        AddressPickerFragment pickerFragment = new AddressPickerFragment();
        Bundle args = new Bundle();

        // Arguments are written only when both address and suggestion are non-null. Otherwise the
        // fragment has no arguments, and onStart returns before filling the children.
        if ((address == null ? 56 : 48) != 56 && (suggestion == null ? 21 : 90) != 21) {
            sessionCounter = (argCounter + 97) % 128;
            // The table entry itself is passed as all three decode seeds. onStart reads indexes 6
            // and 11 the same way, so both places must stay in step or the bundles are looked up
            // under different keys.
            byte addressKey = encodedStrings[6];
            args.putBundle(decode(addressKey, addressKey, addressKey)
                    .intern(), AddAddressFragment.addressToBundle(address));
            Bundle uc = AddAddressFragment.addressToBundle(suggestion);
            // The suggested copy also carries the names of the changed fields from getChanged.
            uc.putStringArray("suggested_changes", suggestion.getChanged());
            byte suggestionKey = encodedStrings[11];
            args.putBundle(decode(suggestionKey, suggestionKey, suggestionKey)
                    .intern(), uc);

            pickerFragment.setArguments(args);
        }
        return pickerFragment;
    }

    /**
     * Builds a string of lengthSeed * 2 + 15 bytes. The first byte comes from valueSeed, and each
     * following byte subtracts the next table entry, starting at index 20 - 16 * offsetSeed. For
     * example, a seed of 1 yields 17 bytes, using source[4] through source[19].
     */
    private static String decode(int lengthSeed, short valueSeed, int offsetSeed) {
        byte[] source = encodedStrings;
        int size = lengthSeed * 2 + 15;
        int value = valueSeed * 14 + 101;
        byte[] result = new byte[size];
        int index = 19 - (offsetSeed << 4);
        int last = size - 1;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // The two-argument String constructor with a high byte of 0 maps each byte to the
                // char with the same unsigned value.
                return new String(result, 0);
            }
            index++;
            byte delta = source[index];
            sessionCounter = (argCounter + 117) % 128;
            value -= delta;
            position++;
        }
    }

    private static void initEncodedStrings() {
        encodedStrings = new byte[]{80, -47, 103, -99, -2, 14, 0, 2, -14, -1,
                15, 1, 5, -2, -3, 0, -14, 13, -14, 0, -9, -6, 15,
                -13, 13, 1, 5, -2, -3, 0, -14, 13, -14, 0};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().addListener(this);
        pageName = "Verify Your Billing Address - With Suggestions";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved state takes precedence over the original arguments when passed to the base class.
        Bundle args = (savedInstanceState == null ? getArguments()
                : savedInstanceState);
        super.onCreateView(inflater, container, args);
        EventBus.getInstance().addListener(this);

        // Inflate the layout for this fragment
        try {
            // Inflates through the activity's inflater rather than the one passed in. If inflation
            // fails, rootView keeps its previous value, and the null checks below skip binding.
            LayoutInflater inflator = (LayoutInflater) VisaActivity
                    .getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflator != null) {
                rootView = inflator.inflate(
                        R.layout.vco_fragment_add_address_suggestions,
                        container, false);
            }
        } catch (InflateException e) {
            e.getLocalizedMessage();
        }

        if (rootView != null) {
            bindErrorViews(rootView);
            bindAlertViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rootView == null) {
            return;
        }

        // The pair is added once for each view: a restart finds it still added.
        if (suggestedFragment == null || !suggestedFragment.isAdded()) {
            suggestedFragment = new AddressSuggestionFragment();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.com_pelvinex_checkout_fragment_container_suggestion_suggested,
                            suggestedFragment).commit();
            youEnteredFragment = new AddressSuggestionFragment();
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.com_pelvinex_checkout_fragment_container_suggestion_you_entered,
                            youEnteredFragment).commit();
        }

        FragmentManager fm = VisaActivity.getInstance()
                .getSupportFragmentManager();
        Bundle arguments = getArguments();

        if ((fm == null ? 1 : 0) == 1) {
            return;
        }
        argCounter = (sessionCounter + 115) % 128;
        // Null arguments mean newInstance received a null address or suggestion, so the children
        // are left unfilled.
        if (arguments == null) {
            return;
        }
        argCounter = (sessionCounter + 55) % 128;
        if ((youEnteredFragment == null ? 14 : 61) == 14 || (suggestedFragment == null ? 1 : 0) == 1) {
            return;
        }
        sessionCounter = (argCounter + 81) % 128;

        byte addressKey = encodedStrings[6];
        // The entered address goes to its child with mode 2 and the suggestion to its child with
        // mode 1. Both are read back under the keys written in newInstance.
        youEnteredFragment.setSuggestion(
                AddAddressFragment.addressFromBundle(
                        arguments.getBundle(decode(addressKey, addressKey, addressKey).intern())),
                2);
        byte suggestionKey = encodedStrings[11];
        suggestedFragment.setSuggestion(
                AddAddressFragment.suggestionsFromBundle(
                        arguments.getBundle(decode(suggestionKey, suggestionKey, suggestionKey).intern())),
                1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops receiving events before the children are torn down.
        EventBus.getInstance().removeListener(this);

        try {
            FragmentManager fm = VisaActivity.getInstance()
                    .getSupportFragmentManager();

            if (fm != null) {
                // Both children are removed in one transaction through the activity's support
                // fragment manager. Any exception is swallowed, so super.onDestroyView still runs.
                FragmentTransaction ft = fm.beginTransaction();
                if (ft != null) {
                    if (suggestedFragment != null)
                        ft.remove(suggestedFragment);

                    if (youEnteredFragment != null) {
                        ft.remove(youEnteredFragment);
                    }
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity()
                .setTitle(
                        getString(R.string.vco_addAddress_label_addressSuggestionVerify));
        // The window-state event makes accessibility services announce the newly set title.
        getActivity().getWindow().getDecorView()
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public final String getPageTitle() {
        return TAG;
    }

    @Override
    public final void onReady() {
        // Ready means this screen is finished, so one back-stack entry is popped.
        VisaActivity.getInstance().popBackOnce();
    }

    @Override
    public void update(Event event) {
        switch (event.getEventId()) {
            case 3:
                handleError(event.getStringParam());
                break;
            case 15:
            case 16: {
                // Events 15 and 16 clear the pending billing address id and payment instrument in
                // the shared flow data.
                CheckoutFlowData cs = CheckoutFlowData.getInstance();
                cs.setNewBillingAddressId((String) null);
                cs.setNewPaymentInstrument((AddressSelection) null);
                break;
            }
            case 19: {

                // Event 19 stores the message as a billing-address error and pops back to the
                // add-payment screen. Event 18 stores it too, but pops only this screen.
                final String msg = event.getStringParam();
                CheckoutFlowData.getInstance().setNewBillingAddressError(msg);
                VisaActivity.getInstance().popTillThisFragment(
                        AddPaymentFragment.TAG);
                break;
            }
            case 18:
                CheckoutFlowData.getInstance().setNewBillingAddressError(
                        event.getStringParam());
                VisaActivity.getInstance().popBackOnce();
                break;
            default:
        }
    }
}
