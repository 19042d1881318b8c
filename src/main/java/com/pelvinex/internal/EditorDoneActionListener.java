/*
 * Handles the keyboard action on the nickname field.
 */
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
        // Action id 6 is IME_ACTION_DONE. The field text is rewritten from getFieldText and the
        // keyboard is hidden. The form is submitted only when a shipping address exists and the
        // purchase does not require one.
        if (i == 6)
        {
            fragment.nicknameField.setText(AddressLines.getFieldText(fragment.nicknameField));
            AddPaymentFragment.getVisaActivity().showOrHideKeyboard(fragment.nicknameField, false);
            if ((fragment.shippingAddress != null) && !SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired())
            {
                AddPaymentFragment.submitForm(fragment);
            }
        }
        // Returning false lets the default handling of the action run too.
        return false;
    }
}
