/*
 * Disables the payment-method field once an automatic single-channel pick has completed.
 */
package com.garrovo.my2c2psdk.payment;

import com.garrovo.my2c2psdk.callback.SimpleCallback;

final class PaymentMethodLockListener implements SimpleCallback
{
    private BankChannelFragment bankFragment;

    PaymentMethodLockListener(BankChannelFragment bankFragment)
    {
        this.bankFragment = bankFragment;
    }

    @Override
    public void onComplete()
    {
        this.bankFragment.paymentMethodField.setEnabled(false);
    }
}
