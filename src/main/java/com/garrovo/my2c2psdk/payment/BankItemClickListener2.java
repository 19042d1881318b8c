/*
 * Handles a tap or simulated click in the bank dialog. It records the bank in the fragment and
 * clears any earlier channel. Then it either auto-picks a sole channel or re-enables the
 * payment-method field, and finally closes the dialog and runs the optional callback.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.model.Bank;

final class BankItemClickListener2 implements AdapterView.OnItemClickListener
{
    private BankChannelFragment bankFragment;
    private final AlertDialog dialog;
    private final SimpleCallback callback;

    BankItemClickListener2(BankChannelFragment bankFragment, AlertDialog dialog, SimpleCallback callback)
    {
        this.bankFragment = bankFragment;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the merchant's agent bank list, the same list that BankAdapter was
        // built from in showBankDialog.
        this.bankFragment.selectedBank = (Bank) this.bankFragment.merchantInfo.getOptions().getAgentBankList().get(position);
        this.bankFragment.bankField.setText(this.bankFragment.selectedBank.getName());

        // Any earlier channel belonged to another bank, so it is cleared before the new bank's
        // channels are considered.
        this.bankFragment.paymentMethodField.setText("");
        this.bankFragment.selectedChannel = null;

        // Exactly one channel is auto-picked and locked. With none, several, or a null list, the
        // field is re-enabled, undoing an earlier lock.
        if (this.bankFragment.selectedBank != null && this.bankFragment.selectedBank.getChannels() != null && this.bankFragment.selectedBank.getChannels().size() == 1)
            this.bankFragment.showChannelDialog(true, new PaymentMethodLockListener(this.bankFragment));
        else
            this.bankFragment.paymentMethodField.setEnabled(true);

        this.dialog.dismiss();

        // The callback runs after dismissal, so a lock listener disables the field only once the
        // selection has been made.
        if (this.callback != null)
            this.callback.onComplete();
    }
}
