/*
 * Handler for the "Not you" link. It clears the current identity before sign-in restarts: user
 * data, session username, stored preferences, the activity back stack, cookies and cache. It then
 * moves the flow to phase 1 and sends event 25.
 */
package com.pelvinex.internal;

import android.view.View;

import com.pelvinex.checkout.VisaActivity;

final class ManualSignInFragment$NotYouClickListener implements View.OnClickListener {
  private ManualSignInFragment outer;

  ManualSignInFragment$NotYouClickListener(ManualSignInFragment fragment)
  {
    outer = fragment;
  }

  public final void onClick(View view)
  {
    Analytics2.getInstance().trackLinkClick("Not You");
    CheckoutFlowData.getInstance().setUserData(null);
    SessionManager.getInstance().setUsername("");
    PrefsStore.getInstance().clear2();
    VisaActivity.getInstance().clearBackStack();
    StorageCleaner.clearCookies(outer.context);
    StorageCleaner.clearCache(outer.context);
    // The phase and event are set only after every clearing step above has run.
    FlowController.getInstance().setPhase(1);
    FlowController.getInstance().handleEvent(25);
  }
}
