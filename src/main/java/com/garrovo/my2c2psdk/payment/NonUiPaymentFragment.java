/*
 * Starts a payment straight away with no input form. It shows the processing layout and validates
 * the already-configured request. Then it either restarts loader 1 or sends the error back through
 * forwardResult.
 */
package com.garrovo.my2c2psdk.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrovo.my2c2psdk.R;

public final class NonUiPaymentFragment extends BaseFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_non_ui, container, false);
        LinearLayout paymentProcessingLayout = (LinearLayout) rootView.findViewById(R.id.ll_payment_processing);

        // The null check lets the layout work without an ll_payment_processing view.
        if (paymentProcessingLayout != null)
            paymentProcessingLayout.setVisibility(View.VISIBLE);

        // tokenizeWithoutAuthorization selects validateSecureRequest in place of
        // validateParameters. On failure, mResCode and errorMessage as set by that check are
        // forwarded with no data.
        if (sdk.tokenizeWithoutAuthorization ? validateSecureRequest() : validateParameters())
            this.getActivity().getSupportLoaderManager().restartLoader(1, null, this.createPaymentLoader(null));
        else
            forwardResult(mResCode, errorMessage, null);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
