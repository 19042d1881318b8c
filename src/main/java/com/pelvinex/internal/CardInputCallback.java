/*
 * Progress callback for editing a saved card. onClearForm blanks the done button's label, and
 * onSaveCredentials sends buildInstrumentForEdit's result and the shipping address id to
 * editPaymentInstrument.
 */
package com.pelvinex.internal;

final class CardInputCallback
    implements SignInCallback
{
    private AddPaymentFragment fragment;

    CardInputCallback(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onClearForm()
    {
        fragment.doneButton.setText("");
    }

    @Override
    public final void onSaveCredentials()
    {
        // The shipping address id is read without a null check, so shippingAddress must be set by
        // the time this runs.
        PaymentInstrumentManager.getInstance().editPaymentInstrument(fragment.buildInstrumentForEdit(), fragment.shippingAddress.getAddressId());
    }
}
