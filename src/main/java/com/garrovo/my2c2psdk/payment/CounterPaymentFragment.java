/*
 * Collects an agent, a name, an email and a mobile number for a counter payment, checks them and
 * starts the payment request. onCreate sets the version and channel on the shared sdk object.
 * onCreateView builds the form and, when exactly one agent exists, picks it without showing a
 * dialog. Picking an agent goes through showAgentDropdown and AgentItemClickListener, which write
 * selectedAgent and agentField back into this fragment. The slip button copies the form into sdk
 * and restarts loader 1 with createPaymentLoader(null).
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
import com.garrovo.my2c2psdk.adapter.AgentAdapter;
import com.garrovo.my2c2psdk.adapter.BankAdapter;
import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.model.Agent;
import com.garrovo.my2c2psdk.utils.DialogUtils;

import java.util.ArrayList;

public final class CounterPaymentFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout rootLayout;
    private TextView titleText;
    /**
     * Package-private so that AgentItemClickListener and AgentSelectionCallback can set its text
     * and its enabled state.
     */
    EditText agentField;
    private EditText usernameField;
    private EditText emailField;
    private EditText mobileField;
    private Button cancelButton;
    private Button generateSlipButton;
    /**
     * Stays null until an agent is tapped or auto-selected. onClick treats null as no agent
     * chosen, and onStart clears the field text while it is null.
     */
    Agent selectedAgent;

    @Override
    public final void onDestroy() {
        rootLayout = null;
        cancelButton = null;
        generateSlipButton = null;
        titleText = null;
        agentField = null;
        usernameField = null;
        emailField = null;
        mobileField = null;
        selectedAgent = null;
        super.onDestroy();
    }


    @Override
    public final void onStart() {
        super.onStart();
        // When no agent object is held, leftover text is cleared, so the field never shows an
        // agent that onClick would reject.
        if (this.agentField != null && this.selectedAgent == null) {
            this.agentField.setText("");
        }
    }

    /**
     * Builds the agent list dialog on the installment option layout. With alwaysSelectFirst the
     * dialog is never shown: a synthetic click on row 0 runs AgentItemClickListener directly,
     * which selects the first agent, dismisses the unshown dialog and fires the callback.
     * Otherwise the dialog is shown and selection waits for a user tap.
     */
    private void showAgentDropdown(boolean alwaysSelectFirst, SimpleCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_my2c2p_payment_installment_option_droplist, null, false);
        ListView listView = (ListView) view.findViewById(R.id.list_installment_option);
        listView.setAdapter(new AgentAdapter(getActivity(), merchantInfo.getOptions().getAgentList()));
        listView.setOnItemClickListener(new AgentItemClickListener(this, dialog, callback));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dialog.setView(view);

        if (alwaysSelectFirst) {
            try {
                // The row view for position 0 exists only to satisfy performItemClick. Any
                // exception here is swallowed, which leaves selectedAgent null and the callback
                // not run.
                listView.performItemClick(listView.getAdapter().getView(0, null, null), 0, 0);
            } catch (Exception e) {
                // ignore
            }
        } else {
            dialog.show();
        }
    }

    @Override
    public final void onClick(View view) {
        // Focus moves to the root layout before any branch runs, taking it off whichever text
        // field held it.
        rootLayout.requestFocus();
        if (view == cancelButton) {
            ((My3DSActivity) getActivity()).cancelTransaction();
        } else if (view == agentField) {
            showAgentDropdown(false, null);
        } else if (view == generateSlipButton) {
            // The checks run in a fixed order and stop at the first failure: agent, empty name,
            // special characters in the name, empty email, email format. The mobile number is
            // never checked. For example, a blank name with an invalid email reports only the name
            // and focuses usernameField.
            String errorMsg = null;
            EditText errorField = null;

            if (selectedAgent == null) {
                errorMsg = getResources().getString(R.string.my2c2pSDK_counter_empty_agent);
                errorField = agentField;
                errorField.requestFocus();
            } else if (usernameField.getText().toString().isEmpty()) {
                //empty name
                errorMsg = getResources().getString(R.string.my2c2pSDK_counter_username_empty);
                errorField = usernameField;
                errorField.requestFocus();
            } else if (BankAdapter.Utils2.containsSpecialChars(usernameField.getText().toString())) {
                //invalid name
                errorMsg = getResources().getString(R.string.my2c2pSDK_err_invalid_name);
                errorField = usernameField;
                errorField.requestFocus();
            } else if (emailField.getText().toString().isEmpty()) {
                //empty email
                errorMsg = getResources().getString(R.string.my2c2pSDK_counter_email_empty);
                errorField = emailField;
                errorField.requestFocus();
            } else if (!BankAdapter.Utils2.isValidEmail((Object) emailField.getText().toString())) {
                errorMsg = getResources().getString(R.string.my2c2pSDK_counter_email_invalid);
                errorField = emailField;
                errorField.requestFocus();
            }

            if (errorMsg != null) {
                DialogUtils.showToast(getActivity(), errorMsg);
            } else {
                // Values are trimmed only when they are copied into sdk; the emptiness checks
                // above read the untrimmed text.
                sdk.agentCode = selectedAgent.getCode();
                sdk.cardHolderName = usernameField.getText().toString().trim();
                sdk.cardHolderEmail = emailField.getText().toString().trim();
                sdk.mobileNo = mobileField.getText().toString().trim();


                // validateParameters and errorMessage come from the base fragment. On success,
                // loader id 1 is restarted, so any loader already registered under that id is
                // replaced.
                if (validateParameters()) {
                    getActivity().getSupportLoaderManager().restartLoader(1, null, createPaymentLoader(null));
                } else {
                    DialogUtils.showToast(getActivity(), errorMessage);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.version = "9.1";
        sdk.paymentChannel = My2c2pSDK.PaymentChannel.ONE_TWO_THREE;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_counter, container, false);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);

        titleText = (TextView) rootView.findViewById(R.id.tv_fragment_title);
        titleText.setText(getResources().getString(R.string.my2c2pSDK_payment_type_counter));

        agentField = (EditText) rootView.findViewById(R.id.et_agent);
        usernameField = (EditText) rootView.findViewById(R.id.et_username);
        emailField = (EditText) rootView.findViewById(R.id.et_email);
        mobileField = (EditText) rootView.findViewById(R.id.et_mobile_no);

        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        generateSlipButton = (Button) rootView.findViewById(R.id.btn_generate_slip);

        cancelButton.setOnClickListener(this);
        generateSlipButton.setOnClickListener(this);
        agentField.setOnClickListener(this);

        ArrayList<Agent> agentList = merchantInfo.getOptions().getAgentList();

        // With exactly one agent, it is selected silently and the field is disabled through
        // AgentSelectionCallback. Zero, null or several agents leave the field enabled, so a tap
        // opens the dialog.
        if (agentList != null && agentList.size() == 1) {
            showAgentDropdown(true, new AgentSelectionCallback(this));
        } else {
            agentField.setEnabled(true);
        }

        return rootView;
    }


}
