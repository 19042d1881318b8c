/*
 * Collects a bank agent, one of that bank's channels and the payer's name, email and mobile
 * number, then starts the payment loader. Tapping the bank or payment-method field opens a list
 * dialog. The item click listeners write the choice straight into this fragment's package-private
 * fields. Choosing a bank always clears the channel, and when a list has exactly one entry it is
 * picked by a simulated click and its field is locked. The generate-slip button runs ordered
 * checks, copies the values into sdk and only then restarts loader 1.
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
import android.widget.Toast;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter;
import com.garrovo.my2c2psdk.adapter.ChannelAdapter;
import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.model.Bank;
import com.garrovo.my2c2psdk.model.Channels;
import com.garrovo.my2c2psdk.utils.DialogUtils;

import java.util.ArrayList;

public final class BankChannelFragment extends BaseFragment implements View.OnClickListener
{
    private LinearLayout rootLayout;
    private Button cancelButton;
    private Button generateSlipButton;
    private TextView titleView;

    /**
     * Package-private so that BankItemClickListener2, ChannelItemClickListener and the lock
     * listeners can set their text and enabled state directly.
     */
    EditText paymentMethodField;
    EditText bankField;
    private EditText usernameField;
    private EditText emailField;
    private EditText mobileField;

    /**
     * Null means nothing has been chosen yet. BankItemClickListener2 resets selectedChannel to
     * null every time a bank is chosen, so a channel always belongs to the current selectedBank.
     */
    Bank selectedBank;
    Channels selectedChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_bank, container, false);
        this.rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        this.cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        this.generateSlipButton = (Button) rootView.findViewById(R.id.btn_generate_slip);
        this.bankField = (EditText) rootView.findViewById(R.id.et_bank);
        this.paymentMethodField = (EditText) rootView.findViewById((R.id.et_payment_method));
        this.usernameField = (EditText) rootView.findViewById(R.id.et_username);
        this.emailField = (EditText) rootView.findViewById(R.id.et_email);
        this.mobileField = (EditText) rootView.findViewById(R.id.et_mobile_no);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_fragment_title);

        titleView.setText(getResources().getString(R.string.my2c2pSDK_payment_type_bank));
        cancelButton.setOnClickListener(this);
        generateSlipButton.setOnClickListener(this);
        bankField.setOnClickListener(this);
        paymentMethodField.setOnClickListener(this);

        ArrayList<Bank> agentBankList = merchantInfo.getOptions().getAgentBankList();

        // With exactly one agent bank, no dialog is shown: showBankDialog clicks row 0 itself and
        // BankFieldLockListener then disables the field. With a null list, or with zero or several
        // banks, the field stays tappable.
        if (agentBankList != null && agentBankList.size() == 1)
            showBankDialog(true, new BankFieldLockListener(this));
        else
            bankField.setEnabled(true);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the shared sdk already carries this version and the
        // ONE_TWO_THREE channel by the time generate-slip fills in the remaining fields.
        sdk.version = "9.1";
        sdk.paymentChannel = My2c2pSDK.PaymentChannel.ONE_TWO_THREE;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The null checks cover a start before onCreateView has assigned the fields. Text is wiped
        // only when no matching selection exists, so a field never shows a name that has no
        // selectedBank or selectedChannel behind it.
        if (bankField != null && selectedBank == null)
            bankField.setText("");

        if (paymentMethodField != null && selectedChannel == null)
            paymentMethodField.setText("");
    }

    @Override
    public void onDestroy()
    {
        // Drops every view and both selections so nothing outlives the fragment. A later onStart
        // or onClick would need a new onCreateView first.
        rootLayout = null;
        cancelButton = null;
        generateSlipButton = null;
        titleView = null;
        paymentMethodField = null;
        bankField = null;
        usernameField = null;
        emailField = null;
        mobileField = null;

        selectedBank = null;
        selectedChannel = null;

        super.onDestroy();
    }

    /**
     * Builds a single-choice dialog over the merchant's agent bank list. When isMonoOption is true
     * the dialog is never shown. Row 0 is clicked programmatically, which runs
     * BankItemClickListener2 and then the callback. Otherwise the user picks a row and the
     * callback is null.
     */
    private void showBankDialog(boolean isMonoOption, final SimpleCallback callback)
    {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View listViewCurrency = inflater.inflate(R.layout.layout_my2c2p_payment_installment_option_droplist, null, false);

        final ListView lv = (ListView) listViewCurrency.findViewById(R.id.list_installment_option);
        final BankAdapter adapter = new BankAdapter(getActivity(), merchantInfo.getOptions().getAgentBankList());

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new BankItemClickListener2(this, dialog, callback));

        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dialog.setView(listViewCurrency);

        // If building or clicking row 0 throws, the exception is swallowed and no bank is
        // selected. In that case the lock callback never runs and the field stays as it was.
        if (isMonoOption)
        {
            try
            {
                View v = adapter.getView(0, null, null);
                lv.performItemClick(v, 0, 0);
            }
            catch (Exception exp)
            {
                /** Ignored **/
            }
        }
        else
            dialog.show();
    }

    void showChannelDialog(boolean isMonoOption, final SimpleCallback callback)
    {
        // Channels come from the chosen bank, so without one the user only gets a toast and no
        // dialog.
        if (selectedBank == null)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.my2c2pSDK_bank_empty_bank_agent), Toast.LENGTH_LONG).show();
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View listViewCurrency = inflater.inflate(R.layout.layout_my2c2p_payment_installment_option_droplist, null, false);

        final ListView lv = (ListView) listViewCurrency.findViewById(R.id.list_installment_option);
        final ChannelAdapter adapter = new ChannelAdapter(getActivity(), selectedBank.getChannels());

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new ChannelItemClickListener(this, dialog, callback));

        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dialog.setView(listViewCurrency);

        // Same automatic pick as the bank dialog: with one channel, row 0 is clicked silently and
        // PaymentMethodLockListener disables the field.
        if (isMonoOption)
        {
            try
            {
                View v = adapter.getView(0, null, null);
                lv.performItemClick(v, 0, 0);
            }
            catch (Exception exp)
            {
                /** Ignored **/
            }
        }
        else
            dialog.show();
    }

    @Override
    public void onClick(View v)
    {
        // Moves focus to the root layout so no text field keeps focus while a dialog or toast
        // appears.
        rootLayout.requestFocus();

        if (v == cancelButton)
            ((My3DSActivity) (getActivity())).showOptionsIfMultiple();
        else if (v == bankField)
            showBankDialog(false, null);
        else if (v == paymentMethodField)
            showChannelDialog(false, null);
        else if (v == generateSlipButton)
        {
            // The first failing check wins and sets the single message shown. The order is bank,
            // channel, empty name, special characters in the name, empty email, then email format.
            // The mobile number is never checked.
            String checkMsg = null;

            if (selectedBank == null)
                checkMsg = getResources().getString(R.string.my2c2pSDK_bank_empty_bank_agent);
            else if (selectedChannel == null)
                checkMsg = getResources().getString(R.string.my2c2pSDK_bank_empty_payment_method);
            else if (this.usernameField.getText().toString().isEmpty())
            {
                checkMsg = getResources().getString(R.string.my2c2pSDK_bank_username_empty);
                this.usernameField.requestFocus();
            }
            else if(BankAdapter.Utils2.containsSpecialChars(this.usernameField.getText().toString()))
            {
                checkMsg = getResources().getString(R.string.my2c2pSDK_err_invalid_name);
                this.usernameField.requestFocus();
            }
            else if (this.emailField.getText().toString().isEmpty())
            {
                checkMsg = getResources().getString(R.string.my2c2pSDK_bank_email_empty);
                this.emailField.requestFocus();
            }
            else if (!BankAdapter.Utils2.isValidEmail(this.emailField.getText().toString()))
            {
                checkMsg = getResources().getString(R.string.my2c2pSDK_bank_email_invalid);
                this.emailField.requestFocus();
            }

            if (checkMsg != null)
                DialogUtils.showToast(getActivity(), checkMsg);
            else
            {
                // Reached only when every check passed, so selectedBank and selectedChannel are
                // non-null. Name, email and mobile are trimmed here, although the emptiness checks
                // ran on untrimmed text.
                sdk.agentCode = selectedBank.getCode();
                sdk.channelCode = selectedChannel.getCode();
                sdk.cardHolderName = this.usernameField.getText().toString().trim();
                sdk.cardHolderEmail = this.emailField.getText().toString().trim();
                sdk.mobileNo = this.mobileField.getText().toString().trim();

                // restartLoader with id 1 discards any earlier loader under that id, so pressing
                // generate again starts a new request. On failure, validateParameters leaves its
                // reason in errorMessage, which is shown as a toast.
                if (this.validateParameters())
                    this.getActivity().getSupportLoaderManager().restartLoader(1, null, this.createPaymentLoader(null));
                else
                    DialogUtils.showToast(getActivity(), errorMessage);
            }
        }
    }
}
