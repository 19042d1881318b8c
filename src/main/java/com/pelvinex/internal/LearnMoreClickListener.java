/*
 * Opens the activity's alert dialog under the key "LEARN_MORE", passing the learn-more label text
 * as the last argument.
 */
package com.pelvinex.internal;

import android.view.View;

import com.pelvinex.checkout.R;

final class LearnMoreClickListener
    implements android.view.View.OnClickListener
{
    private AddPaymentFragment fragment;

    LearnMoreClickListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onClick(View view)
    {
        AddPaymentFragment.getVisaActivity().showAlertDialog("LEARN_MORE", null, null, fragment.getString(R.string.vco_pi_label_learnMore));
    }
}
