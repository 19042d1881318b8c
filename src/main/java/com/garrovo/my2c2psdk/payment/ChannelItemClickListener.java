/*
 * Handles a tap or simulated click in the channel dialog. It stores the chosen channel of the
 * current bank, shows its name, closes the dialog and then runs the optional callback.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garrovo.my2c2psdk.callback.SimpleCallback;
import com.garrovo.my2c2psdk.model.Channels;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener
{
    private BankChannelFragment bankFragment;
    private final AlertDialog dialog;
    private final SimpleCallback callback;

    ChannelItemClickListener(BankChannelFragment bankFragment, AlertDialog dialog, SimpleCallback callback)
    {
        this.bankFragment = bankFragment;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes selectedBank's channel list, the list ChannelAdapter was built
        // from. showChannelDialog guarantees selectedBank is non-null before this runs.
        this.bankFragment.selectedChannel = (Channels) this.bankFragment.selectedBank.getChannels().get(position);
        this.bankFragment.paymentMethodField.setText(this.bankFragment.selectedChannel.getName());
        this.dialog.dismiss();

        if (callback != null)
            callback.onComplete();
    }
}
