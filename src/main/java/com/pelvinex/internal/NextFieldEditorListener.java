/*
 * Moves focus to the expiration field when the keyboard's Next action fires.
 */
package com.pelvinex.internal;

import android.view.KeyEvent;
import android.widget.TextView;

final class NextFieldEditorListener
    implements android.widget.TextView.OnEditorActionListener
{
    private AddPaymentFragment fragment;

    NextFieldEditorListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Action id 5 is IME_ACTION_NEXT. Returning true consumes it so no default focus search
        // also runs; other actions return false.
        if (i == 5)
        {
            fragment.expirationField.requestFocus();
            return true;
        } else
        {
            return false;
        }
    }
}
