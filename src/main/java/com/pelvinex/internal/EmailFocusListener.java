/*
 * Focus handler for the email field: gaining focus calls highlightEmailLine(true), which thickens
 * the divider and colours it blue, and losing focus calls it with false to restore the thin grey
 * line.
 */
package com.pelvinex.internal;

import android.view.View;

final class EmailFocusListener implements android.view.View.OnFocusChangeListener
{
    EmailFocusListener(WelcomeFragment fragment)
        
    {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            fragment.highlightEmailLine(true);
        } else
        {
            fragment.highlightEmailLine(false);
        }
    }

    private WelcomeFragment fragment;
}
