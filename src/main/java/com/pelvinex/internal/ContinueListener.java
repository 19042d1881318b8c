/*
 * Click handler for the continue button: it copies the email field's current text into the
 * fragment's email field, then passes it to submitEmail for validation and lookup.
 */
package com.pelvinex.internal;

import android.view.View;

final class ContinueListener implements android.view.View.OnClickListener
{
    ContinueListener(WelcomeFragment fragment)
        
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.email = fragment.emailField.getText().toString();
        fragment.submitEmail(fragment.email);
    }

    private WelcomeFragment fragment;
}
