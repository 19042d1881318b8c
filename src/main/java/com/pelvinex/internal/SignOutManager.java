package com.pelvinex.internal;

/**
 * Signs the user out when the server asks for new terms to be accepted: the session's tokens go,
 * the updated terms are shown, and the flow starts over at the welcome screen.
 */
public final class SignOutManager {
    private static SignOutManager instance;

    private SignOutManager() {
    }

    public static SignOutManager getInstance() {
        if (instance == null) {
            instance = new SignOutManager();
        }
        return instance;
    }

    public final void signOut() {
        SessionManager.getInstance().setAccessToken(null, 0);
        SessionManager.getInstance().setBypassAuthentication(false);
        CheckoutFlowData.getInstance().resetAuthType();
        FlowController.getInstance().setPhase(1);
        LoginManager.showWelcome();
        FragmentNavigator.showScreen(LegalLink.UPDATED_TERMS_OF_SERVICE.buildUrl(CheckoutFlowData.getCurrentLocale()));
    }
}
