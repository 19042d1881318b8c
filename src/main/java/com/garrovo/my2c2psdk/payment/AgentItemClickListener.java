/*
 * Handles a tap in the agent picker. It stores the chosen agent on the fragment, shows its name in
 * the agent field, closes the dialog and then runs the optional callback.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garrovo.my2c2psdk.callback.SimpleCallback;

final class AgentItemClickListener implements AdapterView.OnItemClickListener {
    private final AlertDialog dialog;
    private CounterPaymentFragment fragment;
    private final SimpleCallback callback;
    AgentItemClickListener(CounterPaymentFragment paymentFragment, AlertDialog dialog, SimpleCallback callback) {
        this.fragment = paymentFragment;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the same agent list that the dialog's adapter was built from, so
        // the two must stay in the same order.
        fragment.selectedAgent = fragment.merchantInfo.getOptions().getAgentList().get(position);
        fragment.agentField.setText(fragment.selectedAgent.getName());
        dialog.dismiss();
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
