package com.pelvinex.internal;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorDoneActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    private AddPaymentFragment fragment;

    EditorDoneActionListener(AddPaymentFragment addpaymentfragment)
    {
        fragment = addpaymentfragment;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        if (i == 6)
        {
            fragment.nicknameField.setText(TextFormUtils.getTrimmedText(fragment.nicknameField));
            AddPaymentFragment.getVisaActivity().showOrHideKeyboard(fragment.nicknameField, false);
            if (fragment.shippingEnabled && !SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired())
            {
                AddPaymentFragment.proceedToNext(fragment);
            }
        }
        return false;
    }
}
