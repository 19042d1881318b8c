package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.model.AgentKiosk;

/**
 * The click listener for the agent list. This will set the selected agent
 * to the fragment and dismiss the dialog.
 * 
 */
final class AgentItemClickListener2 implements AdapterView.OnItemClickListener {

	private final AlertDialog dialog;

	private final SimpleCallback callback;
	
	private KioskFragment fragment;

	AgentItemClickListener2(KioskFragment fragment, AlertDialog dialog, SimpleCallback callback) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.callback = callback;
	}

	/**
	 * position indexes the merchant's agent list directly, so the adapter must list agents in the
	 * same order as getAgentKioskList.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {

		// set the selected agent
		fragment.selectedAgent = (AgentKiosk) fragment.merchantInfo.getOptions().getAgentKioskList().get(position);

		// set the agent into text box
		fragment.agentInput.setText(fragment.selectedAgent.getName());

		// dismiss the dialog
		dialog.dismiss();

		// callback is null when the picker was opened by a tap on the agent field.
		if (callback != null) {
			callback.onComplete();
		}
	}

}
