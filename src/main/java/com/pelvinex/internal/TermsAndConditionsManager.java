/*
 * Lazily created singleton that opens the cookie-policy legal page for the current locale; release
 * clears the shared instance, so the next getInstance call builds a new one.
 */
package com.pelvinex.internal;

/**
 * Terms and cookie settings: shows the cookie policy page.
 */
public final class TermsAndConditionsManager extends SdkCore {
    private static TermsAndConditionsManager instance;

    private TermsAndConditionsManager() {
    }

    public static TermsAndConditionsManager getInstance() {
        if (instance == null) {
            instance = new TermsAndConditionsManager();
        }
        return instance;
    }

    public static void showAccountFragment() {
        FragmentNavigator.showScreen(LegalLink.COOKIE_POLICY.buildUrl(CheckoutFlowData.getCurrentLocale()));
    }

    @Override
    public final void release() {
        instance = null;
    }
}
