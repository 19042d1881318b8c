/*
 * Collects an agent kiosk choice plus name, e-mail and mobile number, checks the agent, name and
 * e-mail, copies the values into the shared sdk object and starts the payment loader. The agent
 * list comes from merchantInfo. Picking an entry goes through AgentItemClickListener2, which sets
 * selectedAgent and agentInput and then runs an optional SimpleCallback. With exactly one agent,
 * the view is built with that agent chosen automatically, and DisableAgentCallback disables the
 * field. agentInput and selectedAgent are package-visible so those helper classes can set them.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.AgentKioskAdapter;
import com.garrovo.my2c2psdk.adapter.BankAdapter.Utils2;
import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.model.AgentKiosk;
import com.garrovo.my2c2psdk.utils.DialogUtils;

import java.util.ArrayList;

/**
 *
 *         The AgentKiosk payment fragment which extends {@link BaseFragment}. <br>
 * <br>
 * 
 *         This class contain all the options for users to provide their payment
 *         information for AgentKiosk payment
 * 
 */

public final class KioskFragment extends BaseFragment implements View.OnClickListener {

	/** The root layout. */
	private LinearLayout rootLayout;
	private TextView titleView;
	private Button cancelButton, generateSlipButton;
	EditText agentInput;
	private EditText usernameInput, emailInput, mobileInput;

	/**
	 * Null until a list item is clicked; the generate-slip check stops while it is null, and
	 * onStart clears the field text in that case.
	 */
	AgentKiosk selectedAgent;

	/**
	 * With onLoad the dialog is never shown: item 0's view is built off-screen and clicked
	 * programmatically, which sets the agent, dismisses the unshown dialog and runs the callback.
	 */
	private void showAgentDialog(boolean onLoad, final SimpleCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		final View dialogLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_my2c2p_payment_installment_option_droplist,
				null, false);
		ListView listView = (ListView) dialogLayout
				.findViewById(R.id.list_installment_option);
		listView.setAdapter(new AgentKioskAdapter(getActivity(), merchantInfo.getOptions().getAgentKioskList()));
		listView.setOnItemClickListener(new AgentItemClickListener2(this, dialog, callback));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		dialog.setView(dialogLayout);
		if (onLoad) {
			try {
				// WORKAROUND FOR AUTO SELECT SINGLE AGENT
				// pre-select first element
				View view = listView.getAdapter().getView(0, null, null);
				// Any exception from building or clicking the first item is swallowed, leaving
				// selectedAgent null.
				listView.performItemClick(view, 0, 0);
			} catch (Exception e) {
				// nothing to pre-select
			}
		} else {
			dialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		rootLayout.requestFocus();
		if (v == cancelButton) {
			((My3DSActivity) getActivity()).cancelTransaction();
		} else if (v == agentInput) {
			showAgentDialog(false, null);
		} else if (v == generateSlipButton) {
			String messageHint = null;

			// Checks run in order and stop at the first failure, which sets a hint and focuses
			// that field; the mobile number is not checked.
			if (selectedAgent == null) {
				messageHint = getResources().getString(
						R.string.my2c2pSDK_counter_empty_agent);
				agentInput.requestFocus();
			} else if (usernameInput.getText().toString().isEmpty()) {
				messageHint = getResources().getString(
						R.string.my2c2pSDK_counter_username_empty);
				usernameInput.requestFocus();
			} else if (Utils2.containsSpecialChars(usernameInput.getText()
					.toString())) {
				messageHint = getResources().getString(
						R.string.my2c2pSDK_err_invalid_name);
				usernameInput.requestFocus();
			} else if (emailInput.getText().toString().isEmpty()) {
				messageHint = getResources().getString(
						R.string.my2c2pSDK_counter_email_empty);
				emailInput.requestFocus();
			} else if (!Utils2.isValidEmail((Object) emailInput.getText().toString())){
				messageHint = getResources().getString(
						R.string.my2c2pSDK_counter_email_invalid);
				emailInput.requestFocus();
			}

			// for displaying the hint message
			if (messageHint != null) {
				DialogUtils.showToast(getActivity(), messageHint);
			} else {
				// An empty hint marks a form that passed every check, which the next condition
				// relies on.
				messageHint = "";
			}

			if (messageHint.isEmpty()) {
				//set all required parameters in My2c2PSDK object
				sdk.channelCode = selectedAgent.getChannelCode();
				sdk.agentCode = selectedAgent.getCode();
				sdk.cardHolderName = usernameInput.getText().toString().trim();
				sdk.cardHolderEmail = emailInput.getText().toString().trim();
				sdk.mobileNo = mobileInput.getText().toString().trim();

				// start to request for payment
				if (validateParameters()) {
					// Restarting loader id 1 makes a repeated tap send a fresh request instead of
					// redelivering the earlier result.
					getActivity().getSupportLoaderManager().restartLoader(1, null, createPaymentLoader(null));
				} else {
					DialogUtils.showToast(getActivity(), errorMessage);
				}

			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The version and the payment channel are fixed here, before the view is built and before
		// any request reads them.
		super.onCreate(savedInstanceState);
		//Set SDK version
		sdk.version = "9.1";
		//initialize payment channel
		sdk.paymentChannel = My2c2pSDK.PaymentChannel.ONE_TWO_THREE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.
	 * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_counter,
				container, false);

		rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
		titleView = (TextView) view.findViewById(R.id.tv_fragment_title);
		titleView.setText(getResources().getString(R.string.my2c2pSDK_payment_type_kiosk));
		agentInput = (EditText) view.findViewById(R.id.et_agent);
		usernameInput = (EditText) view.findViewById(R.id.et_username);
		emailInput = (EditText) view.findViewById(R.id.et_email);
		mobileInput = (EditText) view.findViewById(R.id.et_mobile_no);

		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		generateSlipButton = (Button) view
				.findViewById(R.id.btn_generate_slip);

		cancelButton.setOnClickListener(this);
		generateSlipButton.setOnClickListener(this);
		agentInput.setOnClickListener(this);

		ArrayList<AgentKiosk> listAgents = merchantInfo.getOptions().getAgentKioskList();

		// Only a list of exactly one agent is auto-selected; a null, empty or longer list leaves
		// the field enabled for a manual choice.
		if (listAgents != null && listAgents.size() == 1) {
			// Auto select single agent
			showAgentDialog(true, new DisableAgentCallback(this));
		} else {
			// Otherwise let the user choose the agent
			agentInput.setEnabled(true);
		}
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Clearing selectedAgent means a recreated fragment starts with no agent chosen.
		rootLayout = null;
		cancelButton = null;
		generateSlipButton = null;
		titleView = null;
		agentInput = null;
		usernameInput = null;
		emailInput = null;
		mobileInput = null;
		selectedAgent = null;

		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		// Clears leftover text when no agent is held, so the field never shows a name that was not
		// actually selected.
		super.onStart();

		// clear the field if no agent is selected
		if (agentInput != null && selectedAgent == null) {
			agentInput.setText("");
		}
	}

}
