/*
 * Click handler that forwards every click on its view to the fragment's onCookiesClicked method,
 * using the fragment given at construction.
 */
package com.pelvinex.internal;

import android.view.View;

final class CookiesLinkListener implements android.view.View.OnClickListener
{
    CookiesLinkListener(WelcomeFragment fragment)
        
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.onCookiesClicked();
    }

    private WelcomeFragment fragment;
}
