package com.garrovo.my2c2psdk.payment;

import com.garrovo.my2c2psdk.callback.SimpleCallback;

/**
 * Disables the agent field once the single agent has been auto selected.
 */
final class DisableAgentCallback implements SimpleCallback {
	private KioskFragment fragment;

	DisableAgentCallback(KioskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete() {
		fragment.agentInput.setEnabled(false);
	}
}
