/*
 * Collects card details for a payment, either a newly typed card or a stored card identified by a
 * unique ID, validates them, and writes them into the shared sdk object before restarting a
 * loader. onCreateView binds the views inherited from BaseCardFragment and picks a mode through
 * setStoredCardMode, which swaps the visible layout and fills fields from sdk and merchantInfo.
 * onClick dispatches on the clicked view: switching to new-card mode, cancelling through the host
 * activity, showing a CVV help dialog, opening a country picker, or validating and submitting. The
 * country picker shares countries, countryCode and selectedCountryIndex with
 * CountryItemClickListener and ListScrollTask, which read and write those package-private fields
 * directly.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter.Utils2;
import com.garrovo.my2c2psdk.adapter.CountryAdapter;
import com.garrovo.my2c2psdk.cores.CvvDialog;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.model.Country;
import com.garrovo.my2c2psdk.secure.ui.SecureEditText;
import com.garrovo.my2c2psdk.utils.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class CardPaymentFragment extends BaseCardFragment
        implements View.OnClickListener {

    /**
     * Both info buttons open the same CvvDialog in onClick.
     */
    private ImageButton cardInfoButton;
    private ImageButton cardInfoButton2;

    /**
     * Code of the country picked in the country dialog. It is set to empty in onCreateView,
     * written by CountryItemClickListener and copied to sdk.panCountry on submit. It must not be
     * null while the dialog can open, because onClick calls countryCode.equals.
     */
    String countryCode;
    /**
     * Position of countryCode within countries, found when the dialog opens and read later by
     * ListScrollTask to scroll the list.
     */
    int selectedCountryIndex;
    /**
     * Loaded on the first tap of the country field and reused by later dialogs.
     * CountryItemClickListener indexes it by list position.
     */
    ArrayList<Country> countries;

    /**
     * Created on the first info-button tap and reused afterwards, so repeated taps show the same
     * dialog instance.
     */
    private CvvDialog infoDialog;

    public CardPaymentFragment() {
        new WeakFragmentHandler(this);
    }

    /**
     * Handler that dismisses the progress dialog on message 101.
     */
    static final class WeakFragmentHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep the fragment reachable. handleMessage
         * ignores the message once the reference has been cleared.
         */
        private final WeakReference<CardPaymentFragment> fragmentRef;

        public WeakFragmentHandler(CardPaymentFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CardPaymentFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 101:
                        if (!fragment.getActivity().isFinishing()) {
                            ProgressDialog progressDialog = null;
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        break;
                    default:

                        break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same version string is written again on submit, after other sdk fields are reset.
        sdk.version = "9.1";
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_cc, container, false);

        // If validateSecureViews returns false, no fields are bound or configured and the bare
        // inflated view is returned.
        if (validateSecureViews(rootView)) {

            rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
            cardDetailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_cardDetails);
            storedCardDetailsLayout = (LinearLayout) rootView.findViewById(R.id.ll_storedCardDetails);
            cardDetailsEmailLayout = (LinearLayout) rootView.findViewById(R.id.ll_cardDetailsEmail);
            storedCardEmailLayout = (LinearLayout) rootView.findViewById(R.id.ll_storedCardEmail);
            cardDetailsCvvLayout = (LinearLayout) rootView.findViewById(R.id.ll_cardDetailsCVV);
            storedCardCvvLayout = (LinearLayout) rootView.findViewById(R.id.ll_storedCardCVV);
            cardDetailsExpiryLayout = (LinearLayout) rootView.findViewById(R.id.ll_cardDetailsExpiryDate);
            storedCardExpiryLayout = (LinearLayout) rootView.findViewById(R.id.ll_storedCardExpiryDate);

            RelativeLayout storedCardRootLayout = (RelativeLayout) rootView.findViewById(R.id.ll_storedCard);

            titleView = (TextView) rootView.findViewById(R.id.tv_fragment_title);
            maskedCardNoField = (TextView) rootView.findViewById(R.id.tv_maskedCardNo);
            cardNumberField = (SecureEditText) rootView.findViewById(R.id.et_cardNo);
            expiryField = (SecureEditText) rootView.findViewById(R.id.et_expiryDate);
            storedCardExpiryField= (SecureEditText) rootView.findViewById(R.id.et_storedCardExpiryDate);
            cvv2Field = (SecureEditText) rootView.findViewById(R.id.et_cvv2);
            cvvField = (SecureEditText) rootView.findViewById(R.id.et_cvv);
            ownerNameField = (EditText) rootView.findViewById(R.id.et_cardHolderName);
            bankCountryField = (EditText) rootView.findViewById(R.id.et_bankCountry);
            bankNameField = (EditText) rootView.findViewById(R.id.et_bankName);
            emailField = (EditText) rootView.findViewById(R.id.et_email);
            storedCardEmailField = (EditText) rootView.findViewById(R.id.et_storedCardEmail);
            rememberCardCheckBox = (CheckBox) rootView.findViewById(R.id.cb_storeCard);
            cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
            changeCardButton = (Button) rootView.findViewById(R.id.btn_changeCard);
            submitButton = (Button) rootView.findViewById(R.id.btn_submit);
            cardInfoButton = (ImageButton) rootView.findViewById(R.id.ib_info);
            cardInfoButton2 = (ImageButton) rootView.findViewById(R.id.ib_info2);

            // Starts in the new-card state. setStoredCardMode below overwrites storedCardId when a
            // stored card exists.
            storedCardId = "";
            countryCode = "";

            // The secure fields receive the sdk production flag before any input is typed.
            cardNumberField.setIsProductionMode(sdk.productionMode);
            expiryField.setIsProductionMode(sdk.productionMode);
            cvv2Field.setIsProductionMode(sdk.productionMode);
            cvvField.setIsProductionMode(sdk.productionMode);

            // All of these clicks go to this fragment's onClick, which tells the sources apart by
            // reference.
            cancelButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            bankCountryField.setOnClickListener(this);
            changeCardButton.setOnClickListener(this);
            cardInfoButton.setOnClickListener(this);
            cardInfoButton2.setOnClickListener(this);

            titleView.setText(getResources().getString(R.string.my2c2pSDK_payment_type_cc));

            String storedCardUniqueID = sdk.storedCardUniqueID;
            rememberCardCheckBox.setChecked(false);

            // The store-card option is shown, and pre-checked, only when storing is enabled and
            // tokenization without authorization is off. Otherwise the checkbox stays unchecked
            // and hidden, so sdk.storeCard ends up false on submit.
            if (sdk.enableStoreCard & !sdk.tokenizeWithoutAuthorization) {
                storedCardRootLayout.setVisibility(View.VISIBLE);
                rememberCardCheckBox.setChecked(true);
            } else {
                storedCardRootLayout.setVisibility(View.GONE);
            }

            // Falls back to an empty masked PAN when merchant info or its payment part is missing.
            String maskedPan = (this.merchantInfo != null && this.merchantInfo.getPayment() != null) ?
                this.merchantInfo.getPayment().getMaskedPan(): "";

            // A non-blank stored card ID from the sdk opens stored-card mode. A blank ID shows the
            // new-card form.
            if (Utils2.isNotBlank(storedCardUniqueID)) {
                setStoredCardMode(true, storedCardUniqueID, maskedPan);
            } else {
                setStoredCardMode(false, "", "");
            }
        }

        return rootView;
    }
    /**
     * Handler for the UI interaction
     *
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        // Moves focus off whichever field was being edited before acting on the click.
        rootLayout.requestFocus();

        // Clearing the stored ID and PAN in sdk means a recreated view also opens in new-card
        // mode, because onCreateView checks sdk.storedCardUniqueID.
        if (view == changeCardButton) {
            // Change card
            this.sdk.storedCardUniqueID = "";
            this.sdk.pan = "";
            setStoredCardMode(false, "", "");
            return;
        }

        if(view == cancelButton){
            ((My3DSActivity)getActivity()).cancelTransaction();
            return;
        }

        if (view == cardInfoButton
                || view == cardInfoButton2) {
            if (infoDialog == null) {
                infoDialog = new CvvDialog(getActivity());
            }
            infoDialog.show();
            return;
        }

        if(view == bankCountryField){
            // The country list is built once per fragment and then cached in countries.
            if (countries == null) {
                Country.initCountryList();
                countries = Country.getCountryList();
            }

            final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View dialogLayout = layoutInflater.inflate(R.layout.layout_my2c2p_payment_installment_option_droplist, null, false);
            ListView listView = (ListView) dialogLayout.findViewById(R.id.list_installment_option);

            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.my2c2psdk_white));

            // Linear search for the current countryCode. When no country matches, no scroll is
            // posted and the list opens at its top.
            for (int i = 0; i < countries.size(); i++) {
                if (countryCode.equals(countries.get(i).getCode())) {
                    selectedCountryIndex = i;
                    // scroll to the selected country after a short delay
                    listView.postDelayed(new ListScrollTask(this, listView), 50);
                    break;
                }
            }

            CountryAdapter countryListAdapter = new CountryAdapter(getActivity(), countries, countryCode);
            listView.setAdapter(countryListAdapter);

            // The listener writes the chosen country back into this fragment and dismisses alert.
            CountryItemClickListener onItemClickListener = new CountryItemClickListener(this, alert);
            listView.setOnItemClickListener(onItemClickListener);

            alert.setView(dialogLayout);
            alert.show();
        }else if (view == submitButton) {

            String cardNoValidResult;
            String expiryDateValidResult = null;
            String cvvValidResult = null;
            String errorMsg;

            // Email counts as required unless merchant payment info exists and reports that it is
            // not required.
            boolean requireEmail = this.merchantInfo == null || this.merchantInfo.getPayment() == null || this.merchantInfo.getPayment().requireEmail();

            // An empty storedCardId means the new-card form is showing. setStoredCardMode keeps
            // the two in step.
            if (Utils2.isBlank(storedCardId)) {
                // input card
                cardNoValidResult = cardNumberField.validateCardNumber(sdk.cardType);
                // The card-type check against merchant options is skipped, leaving null, when
                // there is no merchant info.
                errorMsg = this.merchantInfo != null ? cardNumberField.validateAllowedCardType(this.merchantInfo.getOptions()) : null;
                cvvValidResult = cvv2Field.validateCVV(this.merchantInfo, this.paymentMode);
                expiryDateValidResult = expiryField.validateExpiryDate(this.merchantInfo, this.paymentMode);

                // Checks run in this order: card number, allowed type, holder name empty, holder
                // name characters, expiry, CVV, country, required email, email format. For
                // example, a valid card with a blank holder name shows the empty-holder message
                // and focuses that field, even if the expiry is also wrong.
                if (cardNoValidResult != null) {
                    errorMsg = cardNoValidResult;
                    cardNumberField.requestFocus();
                } else if (errorMsg != null) {
                    cardNumberField.requestFocus();
                } else {
                    if (Utils2.isBlank(ownerNameField.getText())) {
                        errorMsg = this.getResources().getString(R.string.my2c2pSDK_err_empty_card_holder);
                        ownerNameField.requestFocus();
                    } else if (Utils2.containsSpecialChars(ownerNameField.getText().toString())) {
                        errorMsg = this.getResources().getString(R.string.my2c2pSDK_err_invalid_card_holder);
                        ownerNameField.requestFocus();
                    } else {

                        if (expiryDateValidResult != null) {
                            errorMsg = expiryDateValidResult;
                            expiryField.requestFocus();
                        } else if (cvvValidResult != null) {
                            errorMsg = cvvValidResult;
                            cvv2Field.requestFocus();
                        } else if (Utils2.isBlank(bankCountryField.getText())) {
                            // The country comes from the dialog, so only an empty field is checked
                            // here and no focus is requested.
                            errorMsg = this.getResources().getString(R.string.my2c2pSDK_err_empty_country);
                        } else if (requireEmail
                                && emailField != null
                                && Utils2.isBlank(emailField.getText().toString())) {
                            errorMsg = this.getResources().getString(R.string.my2c2pSDK_empty_cardHolderEmail);
                            emailField.requestFocus();
                        } else if (emailField != null && (emailField.getText().toString().trim().length() > 0)
                                && !Utils2.isValidEmail(emailField.getText().toString())) {
                            errorMsg = this.getResources().getString(R.string.my2c2pSDK_err_invalid_email);
                            emailField.requestFocus();
                        } else {
                            errorMsg = null;
                        }
                    }
                }
            } else {
                // stored card
                cvvValidResult = cvvField.validateCVV(this.merchantInfo, null);
                expiryDateValidResult = storedCardExpiryField.validateExpiryDate(this.merchantInfo, null);

                // Despite the name, this is true when the merchant supplies a stored expiry, and
                // only then is the stored-card expiry result used. getPanExpiry must return
                // non-null here, since isEmpty is called on it.
                boolean hideExpiry = this.merchantInfo != null
                        && this.merchantInfo.getPayment() != null
                        && !this.merchantInfo.getPayment().getPanExpiry().isEmpty();

                if (hideExpiry && expiryDateValidResult != null) {
                    errorMsg = expiryDateValidResult;
                    storedCardExpiryField.requestFocus();
                } else if (cvvValidResult != null) {
                    errorMsg = cvvValidResult;
                    cvvField.requestFocus();
                } else if (requireEmail
                        && storedCardEmailField != null
                        && Utils2.isBlank(storedCardEmailField.getText().toString())) {
                    errorMsg = this.getResources().getString(R.string.my2c2pSDK_empty_cardHolderEmail);
                    storedCardEmailField.requestFocus();
                } else if (storedCardEmailField != null && (storedCardEmailField.getText().toString().trim().length() > 0)
                        && !Utils2.isValidEmail(storedCardEmailField.getText().toString())) {
                    errorMsg = this.getResources().getString(R.string.my2c2pSDK_err_invalid_email);
                    storedCardEmailField.requestFocus();
                } else {
                    errorMsg = null;
                }
            }

            // Any validation failure stops here with a toast, before any sdk field has been
            // changed.
            if (errorMsg != null) {
                DialogUtils.showToast(getActivity(), errorMsg);
            } else {

                // A false result from the secure-field check also returns before any sdk field is
                // written.
                if (!validateSecureEditTexts(cardNumberField,
                        cvvField,
                        cvv2Field,
                        expiryField,
                        storedCardExpiryField)) {
                    return;
                }

                // Clears the installment and recurring fields in the shared sdk, so values left
                // there are not sent with this card payment.
                errorMessage = "";
                sdk.ippTransaction = false;
                sdk.installmentPeriod = -1;
                sdk.interestType = "";
                sdk.chargeNextDate = "";
                sdk.payCategoryID = "";
                sdk.statementDescriptor = "";
                sdk.storeCard = rememberCardCheckBox.isChecked();
                sdk.version = "9.1";

                // The branch is chosen by sdk.storedCardUniqueID, not by the storedCardId used in
                // validation. The change-card button clears both.
                if (Utils2.isNotBlank(sdk.storedCardUniqueID)) {
                    // stored card
                    sdk.storedCardUniqueID = storedCardId;
                    sdk.pan = maskedCardNoField.getText().toString();
                    // The payload from getSecureJson is written to sdk.agentName. Stored cards
                    // pass no card-number field.
                    sdk.agentName = getSecureJson(null, cvvField, storedCardExpiryField);


                    if (this.storedCardEmailField != null) {
                        sdk.cardHolderEmail = this.storedCardEmailField.getText().toString();
                    }
                } else {
                    // input card
                    sdk.storedCardUniqueID = "";
                    sdk.panBank = bankNameField.getText().toString();
                    sdk.panCountry = countryCode;
                    sdk.cardHolderName = ownerNameField.getText().toString();
                    sdk.agentName = getSecureJson(cardNumberField, cvv2Field, expiryField);

                    if (emailField != null) {
                        sdk.cardHolderEmail = emailField.getText().toString();
                    }
                }

                // Clears the raw card fields after either branch. This also overwrites the masked
                // number just written to sdk.pan.
                sdk.pan = "";
                sdk.cardExpireMonth = "";
                sdk.cardExpireYear = "";
                sdk.securityCode = "";

                // Tokenize-only flows use validateSecureRequest and all others use
                // validateParameters. On failure the toast shows errorMessage, which was reset to
                // empty above.
                boolean success = sdk.tokenizeWithoutAuthorization ? validateSecureRequest(): validateParameters();

                if (success) {
                    // restartLoader with ID 1 discards any existing loader with that ID, so a
                    // fresh request runs on every submit.
                    getActivity().getSupportLoaderManager().restartLoader(1, null, createSecureLoader());
                } else {
                    DialogUtils.showToast(getActivity(), errorMessage);
                }
            }
        }
    }
    /**
     * Switches between the stored-card and new-card layouts and keeps this.storedCardId in step:
     * the given ID when on, empty when off. The final blocks apply the merchant's CVV and email
     * visibility, the email hints and the submit label in both modes.
     */
    private void setStoredCardMode(boolean on, String storedCardId, String maskedPan) {

        if (on) {
            cardDetailsLayout.setVisibility(View.GONE);
            storedCardDetailsLayout.setVisibility(View.VISIBLE);

            TextView tv = this.maskedCardNoField;

            String toConvert = maskedPan;

            // Masks a PAN longer than 12 characters as its first four characters, eight asterisks
            // and the rest, then adds spaces. Each insert index counts the spaces already added.
            // Example: 1234567890123456 becomes 1234********3456, then 1234 **** **** 3456.
            // Shorter values are shown unchanged.
            if (toConvert != null && toConvert.length() > 12) {
                toConvert = toConvert.substring(0, 4) + "********" + toConvert.substring(12);
                toConvert = new StringBuilder(toConvert).insert(4, " ").toString();
                toConvert = new StringBuilder(toConvert).insert(9, " ").toString();
                toConvert = new StringBuilder(toConvert).insert(14, " ").toString();
            }

            tv.setText(toConvert);
            this.storedCardId = storedCardId;

            if (this.storedCardEmailField != null) {
                this.storedCardEmailField.setText(this.sdk.cardHolderEmail);
            }

            if (this.merchantInfo != null && this.merchantInfo.getPayment() != null) {

                // hide the change-card button when only stored cards may be used
                if (this.merchantInfo.getPayment().useStoredCardOnly()) {
                    if (this.changeCardButton != null) {
                        changeCardButton.setVisibility(View.GONE);
                    }
                }

                String panExpiry = this.merchantInfo.getPayment().getPanExpiry();

                // A non-empty merchant expiry is shown and prefilled with the cursor at its end.
                // The submit path checks the expiry field under the same condition.
                boolean hideExpiry = !panExpiry.isEmpty();

                if (hideExpiry) {
                    setExpiryVisibility(View.VISIBLE);

                    if (this.storedCardExpiryField != null) {
                        this.storedCardExpiryField.setText(panExpiry);
                        this.storedCardExpiryField.setSelection(panExpiry.length());
                    }
                }
            }

        } else {
            // Registers this fragment as the card-number change listener each time new-card mode
            // is entered.
            cardNumberField.setSecureEditTextChangedListener(this);
            cardDetailsLayout.setVisibility(View.VISIBLE);
            storedCardDetailsLayout.setVisibility(View.GONE);
            // Prefills the holder name and email from the values held in sdk.
            ownerNameField.setText(this.sdk.cardHolderName);

            if (this.emailField != null) {
                this.emailField.setText(this.sdk.cardHolderEmail);
            }

            this.storedCardId = "";
        }

        if (this.merchantInfo != null && this.merchantInfo.getPayment() != null) {
            // CVV is hidden only when the merchant both does not require it and asks to hide it.
            boolean hideCvv = !this.merchantInfo.getPayment().requireCVV() && this.merchantInfo.getPayment().hideCVV();
            boolean hideEmail = this.merchantInfo.getPayment().hideEmail();

            setCvvVisibility(hideCvv ? View.GONE : View.VISIBLE);
            setEmailVisibility(hideEmail ? View.GONE : View.VISIBLE);

            // The hint shows whether email is required, using the same requireEmail flag that
            // submit validation checks.
            String emailHintString = getResources().getString(this.merchantInfo.getPayment().requireEmail() ? R.string.my2c2pSDK_hint_email : R.string.my2c2pSDK_hint_email_optional);

            if (this.emailField != null) {
                this.emailField.setHint(emailHintString);
            }

            if (this.storedCardEmailField != null) {
                this.storedCardEmailField.setHint(emailHintString);
            }
        }

        // In tokenize-only mode the submit button shows the continue label instead.
        if (this.sdk.tokenizeWithoutAuthorization) {
            submitButton.setText(getResources().getString(R.string.my2c2pSDK_continue));
        }
    }

    @Override
    public void onDestroy() {
        // Drops the references this fragment holds and resets selectedCountryIndex to 0 before the
        // superclass tears down.
        cardInfoButton = null;
        cardInfoButton2 = null;
        infoDialog = null;
        errorMessage = null;
        pendingToken = null;
        countryCode = null;
        selectedCountryIndex = 0;
        countries = null;
        super.onDestroy();
    }
}
