/*
 * Disables the fragment's bank field once showBankList has auto-selected the only bank, so the
 * list cannot be reopened.
 */
package com.garrovo.my2c2psdk.payment;

import com.garrovo.my2c2psdk.callback.SimpleCallback;

final class DisableBankListener implements SimpleCallback {

	private InstallmentFragment owner;

	DisableBankListener(InstallmentFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onComplete() {
		owner.bankField.setEnabled(false);
	}
}
