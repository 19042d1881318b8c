/*
 * Disables the bank field once an automatic single-bank pick has completed.
 */
package com.garrovo.my2c2psdk.payment;

import com.garrovo.my2c2psdk.callback.SimpleCallback;

final class BankFieldLockListener implements SimpleCallback
{
    private BankChannelFragment bankFragment;

    BankFieldLockListener(BankChannelFragment bankFragment)
    {
        this.bankFragment = bankFragment;
    }

    @Override
    public void onComplete()
    {
        this.bankFragment.bankField.setEnabled(false);
    }
}
