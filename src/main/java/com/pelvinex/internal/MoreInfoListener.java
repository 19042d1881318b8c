/*
 * Click handler for the more-info button: it passes the fragment's merchant layout and info text
 * to the static toggleEmailInfo, which flips the shared shown flag.
 */
package com.pelvinex.internal;

import android.view.View;

final class MoreInfoListener implements android.view.View.OnClickListener
{
    MoreInfoListener(WelcomeFragment fragment)
        
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        WelcomeFragment.toggleEmailInfo(fragment.merchantLayout, fragment.merchantInfo);
    }

    private WelcomeFragment fragment;
}
