/*
 * Shows web-backed screens inside the running VisaActivity and keeps a lazily created shared
 * navigator instance.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.VisaActivity;

public final class FragmentNavigator extends SdkCore {
    private static FragmentNavigator instance = null;

    public static FragmentNavigator getInstance() {
        if (instance == null) {
            instance = new FragmentNavigator();
        }
        return instance;
    }

    /**
     * Builds a WebPageFragment for the given page and adds it to the current VisaActivity; when no
     * activity instance exists, nothing is shown.
     */
    public static void showScreen(final String page) {
        WebPageFragment signInFragment =
                WebPageFragment.newInstance(page, null, null);

        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(signInFragment, true,
                    false);
        }
    }
}
