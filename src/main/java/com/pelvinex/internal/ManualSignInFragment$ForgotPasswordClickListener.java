/*
 * Handler for the forgot-password link. It saves the shown username as the remembered one when
 * that name is non-empty, logs the click, then hands control to the flow controller with phase 4
 * and event 4.
 */
package com.pelvinex.internal;

import android.text.TextUtils;
import android.view.View;

final class ManualSignInFragment$ForgotPasswordClickListener implements View.OnClickListener {
  private ManualSignInFragment outer;

  ManualSignInFragment$ForgotPasswordClickListener(ManualSignInFragment fragment)
  {
    outer = fragment;
  }

  public final void onClick(View view)
  {
    // An empty username is not written, so any username already stored under this key stays as it
    // was.
    if (!TextUtils.isEmpty(outer.username))
      PrefsStore.getInstance().putString2("vco_rememberedUsername", outer.username);
    Analytics2.getInstance().trackLinkClick("Forgot Password");
    FlowController.getInstance().setPhase(4);
    FlowController.getInstance().handleEvent(4);
  }
}
