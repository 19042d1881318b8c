/*
 * Handles a tap in the bank dialog built by InstallmentFragment.showBankList. It records the
 * chosen bank on the fragment and copies its code and country to the SDK object. It then clears
 * any earlier installment choice and re-runs the fragment's installment-field setup. Last, it
 * closes the dialog and fires the optional callback.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.model.IppBankOptions;

final class BankItemClickListener implements AdapterView.OnItemClickListener {
	private final AlertDialog dialog;
	private final SimpleCallback callback;
	private final boolean useMaskedField;
	private InstallmentFragment owner;

	BankItemClickListener(InstallmentFragment fragment, boolean masked, AlertDialog alertDialog, SimpleCallback done) {
		owner = fragment;
		useMaskedField = masked;
		dialog = alertDialog;
		callback = done;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes owner.bankOptions, the same list the IppBankOptionAdapter was built
		// from.
		owner.selectedBank = (IppBankOptions) owner.bankOptions.get(position);
		owner.bankField.setText(owner.selectedBank.getBankName());
		owner.sdk.panBank = owner.selectedBank.getBankCode();
		owner.sdk.panCountry = owner.selectedBank.getCountryCodeA2();
		// A new bank invalidates the previously chosen installment option
		owner.installmentOptionField.setText("");
		owner.selectedOption = null;
		owner.sdk.installmentPeriod = -1;
		owner.sdk.interestType = "";
		// The plan is cleared before this call because updateInstallmentField may at once
		// auto-pick the new bank's plan when it has exactly one.
		owner.updateInstallmentField(useMaskedField);
		dialog.dismiss();
		if (callback != null) {
			callback.onComplete();
		}
	}
}
