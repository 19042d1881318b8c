/*
 * Starts a payment for the channel passed in its arguments, with no form of its own. onCreate sets
 * the version and channel on sdk. onCreateView then validates and either restarts loader 1 or
 * forwards the validation error.
 */
package com.garrovo.my2c2psdk.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;

public final class ChannelFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_payment_channel, container, false);

        if (this.validateParameters())
            this.getActivity().getSupportLoaderManager().restartLoader(1, null, this.createPaymentLoader(null));
        else
            forwardResult(mResCode, errorMessage, null);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets the inherited dismissPending flag before any loader is started from onCreateView.
        dismissPending = true;
        sdk.version = "9.1";

        // The channel is read from the "PaymentChannel" argument key. Without arguments,
        // sdk.paymentChannel keeps whatever value it already had. A missing key stores null,
        // and a value of another type throws ClassCastException at the cast.
        if (getArguments() != null)
        {
            My2c2pSDK.PaymentChannel paymentChannel = (My2c2pSDK.PaymentChannel) getArguments().getSerializable("PaymentChannel");
            sdk.paymentChannel = paymentChannel;
        }
    }
}
