/*
 * Progress callback for adding a new card. onClearForm blanks the done button's label, and
 * onSaveCredentials passes buildPaymentInstrument's result and the shipping address id to
 * addPaymentInstrument.
 */
package com.pelvinex.internal;

final class ClearAndRefreshCallback
    implements SignInCallback
{
    private AddPaymentFragment fragment;

    ClearAndRefreshCallback(AddPaymentFragment addpaymentfragment)
    {
        fragment = addpaymentfragment;
    }

    @Override
    public final void onClearForm()
    {
        fragment.doneButton.setText("");
    }

    @Override
    public final void onSaveCredentials()
    {
        PaymentInstrumentManager.getInstance().addPaymentInstrument(fragment.buildPaymentInstrument(), fragment.shippingAddress.getAddressId());
    }
}
