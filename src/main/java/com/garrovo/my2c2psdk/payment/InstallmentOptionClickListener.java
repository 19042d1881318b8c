/*
 * Handles a tap in the plan dialog built by showInstallmentOptions. It stores the plan on the
 * fragment, shows its label in the target field and copies period and interest type to the SDK
 * object. It then closes the dialog and runs the optional callback.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.model.IppOptions;

final class InstallmentOptionClickListener implements AdapterView.OnItemClickListener {
	private final EditText targetField;
	private final AlertDialog dialog;
	private final SimpleCallback callback;
	private InstallmentFragment owner;

	InstallmentOptionClickListener(InstallmentFragment fragment, EditText field, AlertDialog alertDialog, SimpleCallback done) {
		owner = fragment;
		targetField = field;
		dialog = alertDialog;
		callback = done;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position indexes selectedBank's option list, the list IppOptionAdapter was built from;
		// showInstallmentOptions opens this dialog only when selectedBank is set.
		owner.selectedOption = (IppOptions) owner.selectedBank.getIppOptions().get(position);
		targetField.setText(owner.selectedOption.getOptionLabel());
		owner.sdk.installmentPeriod = owner.selectedOption.getOption();
		owner.sdk.interestType = owner.selectedOption.getInterestType();
		dialog.dismiss();
		if (callback != null)
			callback.onComplete();
	}
}
