/*
 * Disables the agent field once an agent has been picked automatically, so the user cannot change
 * that lone agent.
 */
package com.garrovo.my2c2psdk.payment;

import com.garrovo.my2c2psdk.callback.SimpleCallback;

final class AgentSelectionCallback implements SimpleCallback {
    private CounterPaymentFragment fragment;
    AgentSelectionCallback(CounterPaymentFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onComplete() {
        fragment.agentField.setEnabled(false);
    }
}
