/*
 * Disables the given installment field once updateInstallmentField has auto-picked a bank's only
 * plan, so the choice stays fixed.
 */
package com.garrovo.my2c2psdk.payment;

import android.widget.EditText;

import com.garrovo.my2c2psdk.callback.SimpleCallback;

final class DisableFieldListener implements SimpleCallback {
	private final EditText targetField;

	DisableFieldListener(EditText field) {
		targetField = field;
	}

	@Override
	public final void onComplete() {
		targetField.setEnabled(false);
	}
}
