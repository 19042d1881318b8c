/*
 * Billing address form screen built on AddAddressFragment: it starts with no existing address,
 * fills an empty country code from the session, and keeps a backup of the entered fields in
 * CheckoutFlowData so that pausing and coming back restores them. It stays registered with
 * EventNotifier from view creation until destroy, and update reacts to events by hiding progress,
 * showing errors or leaving the screen. The backup is written on pause, read when the view is
 * created and cleared on destroy, so only destroying the fragment discards it.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;

public class BillingFormFragment extends AddAddressFragment implements ModelListener {

    private static final String TAG = BillingFormFragment.class.getCanonicalName();


    public static BillingFormFragment newInstance(final String type) {

        final BillingFormFragment fragment = new BillingFormFragment();
        // Passes a null address with the given type, so the form is not seeded from an existing
        // address.
        fragment.setArguments(createEditArgs((Address2) null, type));
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Registers on every view creation and unregisters only in onDestroy; the events arrive in
        // update.
        EventBus.getInstance().addListener(this);

        address = addressFromBundle(getArguments());
        // A null or empty country code is filled from the session's country.
        if (address.getCountryCode() == null || address.getCountryCode().length() == 0) {
            address.setCountryCode(SessionManager.getInstance().getCountry().getCountryCode());
        }

        address = address;

        // Restore the billing address backup if there is one, else keep the current address as the backup
        if (CheckoutFlowData.getInstance().getBABackup() != null) {
            // A stored backup takes precedence over the arguments, so data typed before a pause is
            // shown again.
            address = CheckoutFlowData.getInstance().getBABackup();
        } else {
            CheckoutFlowData.getInstance().setBABackup(address);
        }

        // Only when the current fragment showing is neither AddressVerificationNoSuggestionFragment
        // nor AddressPickerFragment would we want to reset the presenter class.
        if (!(VisaActivity.getInstance().getForegroundFragment() instanceof AddressVerificationNoSuggestionFragment || VisaActivity.getInstance().getForegroundFragment() instanceof AddressPickerFragment)) {
            exitConfirmed = false;
            presenter = new AddressForm(this, address);
        }

        addAddressTitle.setText(R.string.vco_addAddress_label_billingTitle);
        nextText.setText(R.string.vco_pi_label_next);
        pageName = isEditMode() ? "Edit Your Billing Address" : "Add Your Billing Address";

        preferredContainer.setVisibility(View.GONE);

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Saves the presenter's current fields as the backup that onCreateView restores from.
            Address3 address3 = presenter.buildAddress();
            CheckoutFlowData.getInstance().setBABackup(address3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().removeListener(this);
        // Clearing the backup and the Mx lists makes the next billing form start fresh.
        CheckoutFlowData.getInstance().setBABackup((Address3) null);
        CheckoutFlowData.getInstance().setMxAddresses(null);
        CheckoutFlowData.getInstance().setMxNeighborhoods(null);
    }

    @Override
    public final String getTitleText() {
        return isEditMode() ? "Edit Your Billing Address" : "Add Your Billing Address";
    }


    @Override
    public final String getPageTitle() {
        return TAG + "-BILLING_ADDRESS_ADD_PI_MODE";
    }


    @Override
    public final String getScreenTag() {

        // The screen tag switches to the update variant when AddressSaver holds a saved address.
        if (AddressSaver.getInstance().hasSavedAddress()) {
            return "BILLING_ADDRESS_UPDATE_PI_MODE";
        } else {
            return "BILLING_ADDRESS_ADD_PI_MODE";
        }
    }


    @Override
    public void update(Event event) {
        int eventId = event.getEventId();
        // The done button is re-enabled for every event, even ones the switch ignores.
        doneButton.setEnabled(true);
        switch (eventId) {
            case 3:
                hideProgress();
                String message = event.getStringParam();
                showError(message);

                doneButton.setText(getContinueLabel());
                break;
            case 42:
                hideProgress();
                showServerError();

                // Passes the event's string parameter to the address form after the server error
                // is shown.
                addressForm.showValidationErrors(event.getStringParam());
                doneButton.setText(getContinueLabel());
                break;
            case 52:
                hideProgress();
                doneButton.setText(getContinueLabel());
                break;
            // Events 18 and 19 both hide progress and leave this screen.
            case 19:
            case 18:
                hideProgress();
                // drop this frame off of the fragment stack
                VisaActivity.getInstance().popBackOnce();
                break;
            default:

        }
    }


    @Override
    public final void onReady() {

        // Pops this screen unless it is the last fragment in the stack.
        if (!VisaActivity.getInstance().isLastFragmentInStack())
            VisaActivity.getInstance().popBackOnce();
    }
}
