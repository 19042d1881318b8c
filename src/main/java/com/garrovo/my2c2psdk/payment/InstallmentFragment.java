/*
 * Runs the installment payment screen, where the user pays with a new card or a stored one, picks
 * a bank and then one of that bank's plans, and submits. onCreate fills bankOptions for the
 * installment type. onCreateView binds the views and calls setStoredCardMode, which, through
 * showBankList and updateInstallmentField, auto-selects a bank or plan when only one exists. The
 * bank and plan choices live in selectedBank and selectedOption; the click listener classes write
 * them and onClick checks them on submit, and choosing a bank always clears the plan.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter;
import com.garrovo.my2c2psdk.adapter.IppBankOptionAdapter;
import com.garrovo.my2c2psdk.adapter.IppOptionAdapter;
import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.model.IppBankOptions;
import com.garrovo.my2c2psdk.model.IppOptions;
import com.garrovo.my2c2psdk.secure.ui.SecureEditText;
import com.garrovo.my2c2psdk.utils.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class InstallmentFragment extends BaseCardFragment implements View.OnClickListener {
	/**
	 * Package-private so BankItemClickListener can clear its text when the bank changes.
	 */
	EditText installmentOptionField;
	private TextView maskedBankName;
	private EditText maskedInstallmentField;
	/**
	 * Banks offered for the current installment type, filled in onCreate; positions in the bank
	 * dialog index into this list.
	 */
	ArrayList<IppBankOptions> bankOptions = new ArrayList<>();
	/**
	 * Set by the bank dialog or by BIN matching in stored-card mode; while null, plans cannot be
	 * shown and submit reports a missing bank.
	 */
	IppBankOptions selectedBank;

	/**
	 * Plan chosen from selectedBank's options; null until picked and reset to null whenever the
	 * bank changes.
	 */
	IppOptions selectedOption;

	/**
	 * Opens a single-choice dialog of selectedBank's plans, and InstallmentOptionClickListener
	 * writes the pick into targetField. With autoSelect the dialog is never shown: a click on row
	 * 0 is simulated, so the first plan is taken and callback runs, and any exception there is
	 * swallowed.
	 */
	private void showInstallmentOptions(EditText targetField, boolean autoSelect, SimpleCallback callback) {
		if (this.selectedBank == null) {
			// The message depends on mode: a blank storedCardId (new-card form) asks for a bank,
			// otherwise it reports that installments are not supported.
			Toast.makeText(getActivity(), (BankAdapter.Utils2.isBlank((Object) this.storedCardId) ? getResources().getString(R.string.my2c2pSDK_installment_empty_bank_name) : getResources().getString(R.string.my2c2pSDK_installment_installment_option_not_support)), 1).show();
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.layout_my2c2p_payment_installment_option_droplist, null, false);
		ListView listView = (ListView) view.findViewById(R.id.list_installment_option);
		IppOptionAdapter ippOptionAdapter = new IppOptionAdapter(getActivity(), this.selectedBank.getIppOptions());
		listView.setAdapter(ippOptionAdapter);
		listView.setOnItemClickListener(new InstallmentOptionClickListener(this, targetField, dialog, callback));
		listView.setChoiceMode(1);
		dialog.setView(view);
		if (autoSelect) {
			// Pick the only entry without showing the dialog
			try {
				// getView builds row 0 only to pass as the clicked view; the listener uses just
				// the position.
				listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, 0L);
				return;
			} catch (Exception ignored) {
				return;
			}
		}
		dialog.show();
	}

	/**
	 * flag true shows the stored-card panel for card id s and maskedPan; false shows the new-card
	 * form and blanks storedCardId. Both paths then apply the merchant's CVV and email rules and
	 * end with updateInstallmentField for the panel now showing.
	 */
	private void setStoredCardMode(boolean flag, String s, String maskedPan) {
		int cardMode = 0;
		if (flag) {
			cardDetailsLayout.setVisibility(View.GONE);
			storedCardDetailsLayout.setVisibility(View.VISIBLE);

			String firstSixCardNum = "";
			// Only a maskedPan longer than six characters gives a prefix, e.g. "123456XXXXXX7890"
			// gives "123456".
			if(maskedPan.length() > 6)
				firstSixCardNum = maskedPan.substring(0, 6);

			// Find the bank whose BIN list contains the stored card's first six digits
			String bankName = null;
			// The labeled break leaves both loops at the first match, so the earliest bank in the
			// list wins if BIN lists overlap; with no match bankName stays null and that null is
			// set as the label.
			bankSearch:
			for (int x=0; x<bankOptions.size(); x++) {
				// The local reuses the field's name; inside the loop bankOptions means this one
				// bank.
				IppBankOptions bankOptions = this.bankOptions.get(x);
				for (String bin : bankOptions.getBinList()) {
					if (bin.equalsIgnoreCase(firstSixCardNum)) {
						selectedBank = bankOptions;
						bankName = bankOptions.getBankName();
						break bankSearch;
					}
				}
			}
			maskedBankName.setText(bankName);
			maskedCardNoField.setText(maskedPan);
			// A non-blank storedCardId is what sends onClick's submit down the stored-card
			// validation path.
			storedCardId = s;

			if(storedCardEmailField != null)
				storedCardEmailField.setText(sdk.cardHolderEmail);

			if(merchantInfo != null && merchantInfo.getPayment() != null){
				if(merchantInfo.getPayment().useStoredCardOnly() && changeCardButton != null){
					changeCardButton.setVisibility(View.GONE);
				}
				// A non-empty merchant pan expiry makes the expiry row visible and prefills it
				// with the cursor at its end.
				if(!merchantInfo.getPayment().getPanExpiry().isEmpty()){
					setExpiryVisibility(View.VISIBLE);
					if(storedCardExpiryField != null){
						storedCardExpiryField.setText(merchantInfo.getPayment().getPanExpiry());
						storedCardExpiryField.setSelection(merchantInfo.getPayment().getPanExpiry().length());
					}
				}
			}

		} else {
			cardNumberField.setSecureEditTextChangedListener(this);
			cardDetailsLayout.setVisibility(View.VISIBLE);
			storedCardDetailsLayout.setVisibility(View.GONE);
			ownerNameField.setText(sdk.cardHolderName);

			if(emailField != null)
				emailField.setText(sdk.cardHolderEmail);

			// A blank storedCardId switches submit to full card-number validation.
			storedCardId = "";
			if (bankOptions != null && bankOptions.size() == 1) {
				// With exactly one bank it is picked without a dialog and the bank field disabled;
				// flag is false here, so the new-card plan field is the one refreshed.
				showBankList(flag, true, new DisableBankListener(this));
			} else {
				bankField.setEnabled(true);
			}
		}

		if(merchantInfo != null && merchantInfo.getPayment() != null) {
			// CVV rows are hidden only when the merchant both does not require CVV and asks to
			// hide it.
			if (!merchantInfo.getPayment().requireCVV() && merchantInfo.getPayment().hideCVV()) {
				setCvvVisibility(View.GONE);
			} else {
				setCvvVisibility(View.VISIBLE);
			}

			if (merchantInfo.getPayment().hideEmail() ){
				// cardMode doubles as a visibility value: its starting 0 equals View.VISIBLE, so
				// email stays shown unless hideEmail is set.
				cardMode = View.GONE;
			}
			setEmailVisibility(cardMode);

			if (emailField != null)
				emailField.setHint(getResources().getString((merchantInfo.getPayment().requireEmail()) ? R.string.my2c2pSDK_hint_email : R.string.my2c2pSDK_hint_email_optional));
			if (storedCardEmailField != null)
				storedCardEmailField.setHint(getResources().getString((merchantInfo.getPayment().requireEmail()) ? R.string.my2c2pSDK_hint_email : R.string.my2c2pSDK_hint_email_optional));
		}

		// Runs last so a bank found by BIN matching or auto-selection above can have a single plan
		// auto-picked.
		updateInstallmentField(flag);
	}

	/**
	 * Same dialog pattern as showInstallmentOptions but over bankOptions. shouldShow only tells
	 * BankItemClickListener which plan field to refresh (masked when true), and flag1 auto-picks
	 * row 0 instead of showing the dialog.
	 */
	private void showBankList(boolean shouldShow, boolean flag1, SimpleCallback callback) {
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.layout_my2c2p_payment_installment_option_droplist, null, false);
		ListView listView = (ListView) v.findViewById(R.id.list_installment_option);
		IppBankOptionAdapter installmentOptionSpinnerAdapter = new IppBankOptionAdapter(getActivity(), bankOptions);
		listView.setAdapter(installmentOptionSpinnerAdapter);
		listView.setOnItemClickListener(new BankItemClickListener(this, shouldShow, dialog, callback));
		listView.setChoiceMode(1);
		dialog.setView(v);
		if (flag1) {
			// Pick the only entry without showing the dialog
			try {
				listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, 0L);
				return;
			} catch (Exception ignored) {
				return;
			}
		}
		dialog.show();
	}


	public InstallmentFragment() {
	}

	/**
	 * flag picks the stored-card plan field over the new-card one. A bank with exactly one plan
	 * has it picked and the field disabled; otherwise the field is re-enabled, which unlocks a
	 * field disabled for an earlier single-plan bank.
	 */
	void updateInstallmentField(boolean flag) {
		EditText targetField = (flag) ? maskedInstallmentField : installmentOptionField;
		if (selectedBank != null && selectedBank.getIppOptions() != null && selectedBank.getIppOptions().size() == 1) {
			showInstallmentOptions(targetField, true, new DisableFieldListener(targetField));
		} else {
			targetField.setEnabled(true);
		}
	}

	@Override
	public final void onClick(View view) {
		// Every listened view routes here, and rootLayout takes focus first so focus leaves
		// whichever field held it.
		rootLayout.requestFocus();
		if (view == changeCardButton) {
			// Change card drops the stored card and both choices, then rebuilds the new-card form.
			sdk.storedCardUniqueID = "";
			sdk.pan = "";
			selectedOption = null;
			selectedBank = null;
			setStoredCardMode(false, "", "");
			return;
		}
		if (view == cancelButton) {
			((My3DSActivity) getActivity()).cancelTransaction();
			return;
		}
		if (view == maskedInstallmentField) {
			showInstallmentOptions(maskedInstallmentField, false, null);
			return;
		}
		if (view == installmentOptionField) {
			showInstallmentOptions(installmentOptionField, false, null);
			return;
		}
		if (view == bankField) {
			showBankList(false, false, null);
			return;
		}
		// Each mode checks fields in a fixed order, focusing the first failing one and keeping its
		// message in s; s ends null only when every check passes.
		if (view == submitButton) {
			String s = null;
			// Email counts as required unless merchant payment info says otherwise.
			boolean show = true;
			if(merchantInfo != null && merchantInfo.getPayment() != null)
				show = merchantInfo.getPayment().requireEmail();

			if (BankAdapter.Utils2.isBlank((Object) storedCardId)) {
				// All four validators run up front, but only the first failure in the chain below
				// is reported.
				s = cardNumberField.validateCardNumber(sdk.cardType);
				String s1 = cardNumberField.validateAllowedBankBinList(selectedBank);
				String s2 = cvv2Field.validateCVV(merchantInfo, paymentMode);
				String s3 = expiryField.validateExpiryDate(merchantInfo, paymentMode);
				if (s != null) {
					cardNumberField.requestFocus();
				} else if (s1 != null) {
					cardNumberField.requestFocus();
					s = s1;
				} else if (BankAdapter.Utils2.isBlank(ownerNameField.getText())) {
					ownerNameField.requestFocus();
					s = getResources().getString(R.string.my2c2pSDK_err_empty_card_holder);
				} else if (BankAdapter.Utils2.containsSpecialChars(ownerNameField.getText().toString())) {
					ownerNameField.requestFocus();
					s = getResources().getString(R.string.my2c2pSDK_err_invalid_card_holder);
				} else if (s3 != null) {
					expiryField.requestFocus();
					s = s3;
				} else if (s2 != null) {
					cvv2Field.requestFocus();
					s = s2;
				} else if(show && (emailField != null && BankAdapter.Utils2.isBlank((Object) emailField.getText().toString()))) {
					s = getResources().getString(R.string.my2c2pSDK_empty_cardHolderEmail);
					emailField.requestFocus();
				} else if(emailField != null && emailField.getText().toString().trim().length() > 0 && !BankAdapter.Utils2.isValidEmail((Object) emailField.getText().toString())) {
					s = getResources().getString(R.string.my2c2pSDK_err_invalid_email);
					emailField.requestFocus();
				} else if (selectedBank == null) {
					s = getResources().getString(R.string.my2c2pSDK_installment_empty_bank_name);
					if (bankField != null)
						bankField.requestFocus();
				} else if (selectedOption == null) {
					s = getResources().getString(R.string.my2c2pSDK_installment_empty_option);
					if (installmentOptionField != null)
						installmentOptionField.requestFocus();
				} else {
					s = null;
				}
			} else {
				s = cvvField.validateCVV(merchantInfo, null);
				String s1 = storedCardExpiryField.validateExpiryDate(merchantInfo, null);
				// In stored-card mode an expiry error counts only when the merchant supplied a pan
				// expiry, and it is checked before CVV.
				boolean showExpiry = false;

				if(merchantInfo != null && merchantInfo.getPayment() != null)
					showExpiry = !merchantInfo.getPayment().getPanExpiry().isEmpty();


				if (showExpiry && s1 != null) {
					storedCardExpiryField.requestFocus();
					s = s1;
				} else if (s != null) {
					cvvField.requestFocus();
				} else if(show && (storedCardEmailField != null && BankAdapter.Utils2.isBlank((Object) storedCardEmailField.getText().toString()))) {
					s = getResources().getString(R.string.my2c2pSDK_empty_cardHolderEmail);
					storedCardEmailField.requestFocus();
				} else if(storedCardEmailField != null && storedCardEmailField.getText().toString().trim().length() > 0 && !BankAdapter.Utils2.isValidEmail((Object) storedCardEmailField.getText().toString())) {
					s = getResources().getString(R.string.my2c2pSDK_err_invalid_email);
					storedCardEmailField.requestFocus();
				} else if (selectedBank == null) {
					s = getResources().getString(R.string.my2c2pSDK_installment_empty_bank_name);
					if (bankField != null)
						bankField.requestFocus();
				} else if (selectedOption == null) {
					s = getResources().getString(R.string.my2c2pSDK_installment_empty_option);
					if (maskedInstallmentField != null)
						maskedInstallmentField.requestFocus();
				} else {
					s = null;
				}
			}
			boolean validate = false;
			if (s != null) {
				DialogUtils.showToast(getActivity(), s);
			} else {
				validate = true;
			}

			// The && means validateSecureEditTexts runs only after the field checks passed.
			if (validate && validateSecureEditTexts(cardNumberField, cvvField, cvv2Field, expiryField, storedCardExpiryField)) {
				// Clears values from any earlier use before this request is filled.
				errorMessage = "";
				sdk.chargeNextDate = "";
				sdk.payCategoryID = "";
				sdk.statementDescriptor = "";
				sdk.storeCard = rememberCardCheckBox.isChecked();
				// The branch depends on the local storedCardId, the same one used for
				// validation above.
				if (BankAdapter.Utils2.isNotBlank((Object) storedCardId)) {
					sdk.storedCardUniqueID = storedCardId;
					sdk.pan = cardNumberField.getText().toString();
					// agentName takes the secure JSON built from the stored-card CVV and expiry;
					// no card number field is passed in this mode.
					sdk.agentName = getSecureJson(null, cvvField, storedCardExpiryField);
					if(storedCardEmailField != null)
						sdk.cardHolderEmail = storedCardEmailField.getText().toString();
				} else {
					sdk.storedCardUniqueID = "";
					sdk.pan = cardNumberField.getText().toString();
					sdk.panBank = bankField.getText().toString();
					sdk.cardHolderName = ownerNameField.getText().toString();
					// In new-card mode the JSON is built from the card number, CVV and expiry
					// fields, and panBank takes the bank field's text.
					sdk.agentName = getSecureJson(cardNumberField, cvv2Field, expiryField);
					if(emailField != null)
						sdk.cardHolderEmail = emailField.getText().toString();
				}
				// These run after both branches, so pan, expiry and security code are empty when
				// validateParameters runs.
				sdk.pan = "";
				sdk.cardExpireMonth = "";
				sdk.cardExpireYear = "";
				sdk.securityCode = "";

				// On success the secure loader is restarted under id 1, replacing any earlier one
				// with that id; otherwise the errorMessage left by validateParameters is shown.
				if (validateParameters()) {
					getActivity().getSupportLoaderManager().restartLoader(1, null, createSecureLoader());
				} else {
					DialogUtils.showToast(getActivity(), errorMessage);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		sdk.version = "9.1";
		sdk.ippTransaction = true;
		if (getArguments() != null) {
			Serializable installmentType = getArguments().getSerializable("InstallmentType");
			if (installmentType != null)
				sdk.installmentType = ((My2c2pSDK.InstallmentType) installmentType);
			Serializable cardType = getArguments().getSerializable("CardType");
			if (cardType != null)
				sdk.cardType = ((My2c2pSDK.CardType) cardType);
		}
		// Cleared before refilling so a repeated onCreate does not duplicate banks; without
		// merchant info the list stays empty.
		bankOptions.clear();
		if(merchantInfo != null)
			bankOptions.addAll(merchantInfo.getOptions().getIppBankOptions(sdk.installmentType));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_installment, container, false);
		// If the secure views fail validation the layout is returned with nothing bound.
		if (!validateSecureViews(viewGroup)) return viewGroup;
		rootLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_root);
		cardDetailsLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_installement_cardDetails);
		storedCardDetailsLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_installement_storedCardDetails);
		cardDetailsEmailLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_cardDetailsEmail);
		storedCardEmailLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_storedCardEmail);
		cardDetailsCvvLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_cardDetailsCVV);
		storedCardCvvLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_storedCardCVV);
		cardDetailsExpiryLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_cardDetailsExpiryDate);
		storedCardExpiryLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_storedCardExpiryDate);
		RelativeLayout llStoredCard = (RelativeLayout) viewGroup.findViewById(R.id.ll_storedCard);
		maskedBankName = (TextView) viewGroup.findViewById(R.id.tv_maskedBankName);
		maskedCardNoField = (TextView) viewGroup.findViewById(R.id.tv_maskedCardNo);
		rememberCardCheckBox = (CheckBox) viewGroup.findViewById(R.id.cb_storeCard);
		cardNumberField = (SecureEditText) viewGroup.findViewById(R.id.et_cardNo);
		expiryField = (SecureEditText) viewGroup.findViewById(R.id.et_expiryDate);
		storedCardExpiryField = (SecureEditText) viewGroup.findViewById(R.id.et_storedCardExpiryDate);
		cvv2Field = (SecureEditText) viewGroup.findViewById(R.id.et_cvv2);
		cvvField = (SecureEditText) viewGroup.findViewById(R.id.et_cvv);
		ownerNameField = (EditText) viewGroup.findViewById(R.id.et_cardHolderName);
		bankField = (EditText) viewGroup.findViewById(R.id.et_bank);
		emailField = (EditText) viewGroup.findViewById(R.id.et_email);
		storedCardEmailField = (EditText) viewGroup.findViewById(R.id.et_storedCardEmail);
		maskedInstallmentField = (EditText) viewGroup.findViewById(R.id.et_maskedInstallmentOption);
		installmentOptionField = (EditText) viewGroup.findViewById(R.id.et_installmentOption);
		storedCardId = "";
		cancelButton = (Button) viewGroup.findViewById(R.id.btn_cancel);
		changeCardButton = (Button) viewGroup.findViewById(R.id.btn_changeCard);
		submitButton = (Button) viewGroup.findViewById(R.id.btn_submit);
		titleView = (TextView) viewGroup.findViewById(R.id.tv_fragment_title);
		// LOAN_CARD gets its own title; every other type uses the generic installment title.
		titleView.setText((sdk.installmentType.equals(My2c2pSDK.InstallmentType.LOAN_CARD)) ? getResources().getString(R.string.my2c2pSDK_payment_type_installment_loan_card) : getResources().getString(R.string.my2c2pSDK_payment_type_installment));
		cardNumberField.setIsProductionMode(sdk.productionMode);
		expiryField.setIsProductionMode(sdk.productionMode);
		cvv2Field.setIsProductionMode(sdk.productionMode);
		cvvField.setIsProductionMode(sdk.productionMode);
		cancelButton.setOnClickListener(this);
		changeCardButton.setOnClickListener(this);
		maskedInstallmentField.setOnClickListener(this);
		installmentOptionField.setOnClickListener(this);
		bankField.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		String storedCardUniqueID = sdk.storedCardUniqueID;
		// Remember-card starts checked only when store-card is enabled; otherwise its row is
		// hidden and it stays unchecked.
		rememberCardCheckBox.setChecked(false);
		if (sdk.enableStoreCard) {
			llStoredCard.setVisibility(View.VISIBLE);
			rememberCardCheckBox.setChecked(true);
		} else {
			llStoredCard.setVisibility(View.GONE);
		}
		// Stored-card mode needs a non-blank stored card id and a type other than LOAN_CARD.
		if (BankAdapter.Utils2.isNotBlank((Object) storedCardUniqueID) && !sdk.installmentType.equals(My2c2pSDK.InstallmentType.LOAN_CARD)) {
			setStoredCardMode(true, storedCardUniqueID, (merchantInfo != null && merchantInfo.getPayment() != null) ? merchantInfo.getPayment().getMaskedPan() : "");
		} else {
			setStoredCardMode(false, "", "");
		}
		// When no bank is chosen yet, e.g. a stored card whose BIN matched no bank, the simulated
		// change-card click clears the stored card and shows the new-card form.
		if (selectedBank == null)
			changeCardButton.performClick();
		return viewGroup;
	}

	@Override
	public final void onDestroy() {
		maskedBankName = null;
		maskedInstallmentField = null;
		installmentOptionField = null;
		errorMessage = null;
		pendingToken = null;
		selectedOption = null;
		selectedBank = null;
		super.onDestroy();
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (installmentOptionField != null && selectedOption == null)
			installmentOptionField.setText("");
		if (maskedInstallmentField != null && selectedOption == null)
			maskedInstallmentField.setText("");
		if (bankField != null && selectedBank == null)
			bankField.setText("");
	}
}
