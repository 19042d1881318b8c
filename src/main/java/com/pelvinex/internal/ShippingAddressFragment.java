/*
 * Specialises the add-address form for shipping addresses, keeping an in-progress copy in
 * CheckoutFlowData so edits survive leaving and returning. onCreateView takes the address from the
 * arguments or that backup. It creates an AddressForm presenter unless the user is returning from
 * an address verification screen. onPause saves the presenter's current address unless
 * exitConfirmed is set, and the success event sets it.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaUserInfo;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;

import java.util.ArrayList;

public class ShippingAddressFragment extends AddAddressFragment implements
        ModelListener {
    private static final String TAG = ShippingAddressFragment.class
            .getCanonicalName();

    private Address3 shippingAddress = null;

    /**
     * @return new instance of form fragment
     */
    public static ShippingAddressFragment newInstance(Address2 address, String title) {
        final ShippingAddressFragment fragment = new ShippingAddressFragment();
        final Bundle bundle = createEditArgs(address, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        EventBus.getInstance().addListener(this);

        // shippingAddress comes from the signed-in user's profile, falling back to the saved
        // backup.
        final VisaUserInfo userInfo = SessionManager.getInstance()
                .getPurchaseInfo().getVisaUserInfo();
        if (null != userInfo) {
            shippingAddress = AddressMapper.convertAddress(userInfo
                    .getShippingAddress());
        }

        if (null == shippingAddress) {
            shippingAddress = CheckoutFlowData.getInstance().getNewAddressBackup();
        }

        Bundle bundle = getArguments();


        address = addressFromBundle(bundle);
        // A missing or empty country code is filled in from the session's country.
        if (address.getCountryCode() == null || address.getCountryCode().length() == 0) {
            address.setCountryCode(SessionManager.getInstance().getCountry().getCountryCode());
        }

        // An existing backup wins over the arguments. Otherwise the arguments become the backup,
        // so later edits saved in onPause are restored the next time the view is created.
        if (CheckoutFlowData.getInstance().getNewAddressBackup() != null) {
            address = CheckoutFlowData.getInstance().getNewAddressBackup();
        } else {
            CheckoutFlowData.getInstance().setNewAddressBackup(address);
        }

        // When one of the two verification screens is in front, the view is being rebuilt on
        // return, so the existing presenter and exitConfirmed are kept.
        if (!(VisaActivity.getInstance()
                .getForegroundFragment() instanceof AddressVerificationNoSuggestionFragment)
                &&
                !(VisaActivity.getInstance()
                        .getForegroundFragment() instanceof AddressPickerFragment)) {
            exitConfirmed = false;
            presenter = new AddressForm(this, address);
        }

        // A non-empty address id means an existing address is being edited; getScreenTag uses the
        // same test.
        addAddressTitle
                .setText(address.getAddressId() != null &&
                        address.getAddressId().length() > 0 ? R.string.vco_addAddress_label_editAddressTitle
                        : R.string.vco_addAddress_label_addAddressTitle);

        nextText.setText(R.string.vco_addAddress_label_nextShipping);

        // Outside sign-up, an address already marked as default shows a label in place of the
        // preferred layout.
        if (!CheckoutFlowData.getInstance().isSignUpFlow()) {
            preferredContainer.setVisibility(View.VISIBLE);
            if (address.getDefault()) {
                preferredLayout.setVisibility(View.GONE);
                preferredLabel.setVisibility(View.VISIBLE);
            } else {
                preferredLayout.setVisibility(View.VISIBLE);
                preferredLabel.setVisibility(View.GONE);
            }
        } else {
            preferredContainer.setVisibility(View.GONE);
        }
        pageName = isEditMode() ? "Edit Shipping Address" : "Add Shipping Address";
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Backs up the form's current contents so they reappear after returning. This is skipped
        // once the save has succeeded.
        if (null != presenter && !exitConfirmed) {
            CheckoutFlowData.getInstance().setNewAddressBackup(presenter.buildAddress());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().removeListener(this);
        presenter.resetValidator();
        // Clears the cached address and neighbourhood lists so the next form starts without them.
        CheckoutFlowData.getInstance().setMxAddresses((ArrayList) null);
        CheckoutFlowData.getInstance().setMxNeighborhoods(
                (ArrayList) null);
    }

    @Override
    public final String getTitleText() {
        return isEditMode() ? "Edit Shipping Address" : "Add Shipping Address";
    }

    @Override
    public final String getPageTitle() {
        return TAG + "-SHIPPING_ADDRESS_ADD_MODE";
    }

    @Override
    public final void onReady() {
        // In sign-up, the whole back stack is cleared and the flow controller is reset and sent
        // event 4 instead of the normal completion.
        if (CheckoutFlowData.getInstance().isSignUpFlow()) {
            VisaActivity.getInstance().clearBackStack();
            FlowController.getInstance().resetState();
            FlowController.getInstance().handleEvent(4);

            VisaActivity.getInstance().showOrHideKeyboard(rootView, false);
        } else {
            super.onReady();
        }
    }

    @Override
    public final String getScreenTag() {
        return address != null && address.getAddressId() != null &&
                address.getAddressId().length() > 0 ?
                "SHIPPING_ADDRESS_UPDATE_MODE" : "SHIPPING_ADDRESS_ADD_MODE";
    }

    @Override
    public void update(Event event) {
        int eventId = event.getEventId();
        // The button is re-enabled for every event, including those the switch ignores.
        doneButton.setEnabled(true);
        switch (eventId) {
            // Event 3 reports the error and then falls through to event 52's reset of the progress
            // indicator and button label.
            case 3:
                handleError(event.getStringParam());
                // fall through
            case 52:
                hideProgress();
                doneButton.setText(getContinueLabel());
                break;
            case 5:
                hideProgress();
                doneButton.setText(getContinueLabel());
                // Marks the exit as confirmed so onPause no longer overwrites the backup.
                exitConfirmed = true;
                break;
            case 42:
                showServerError();
                // Event 42 shows a server error and marks the form fields named in the string
                // parameter.
                addressForm.showValidationErrors(event.getStringParam());
                hideProgress();
                doneButton.setText(getContinueLabel());
                break;
            default:
        }
    }
}
