/*
 * Handler for the Sign In button. It logs the tap, copies the password text into the fragment,
 * then calls signIn with the stored remember-me flag (false when unset) and the fragment's
 * username.
 */
package com.pelvinex.internal;

import android.view.View;

final class ManualSignInFragment$SignInClickListener implements View.OnClickListener {
  private ManualSignInFragment outer;

  ManualSignInFragment$SignInClickListener(ManualSignInFragment fragment)
  {
    outer = fragment;
  }

  public final void onClick(View view)
  {
    Analytics2.getInstance().trackButtonClick("Sign In");
    // The password is stored on the fragment before the call, as the keyboard Done action also
    // does.
    this.outer.password = this.outer.passwordField.getText().toString();
    this.outer.signIn(this.outer.password, PrefsStore.getInstance().getBoolean2("vco_remember_me_checked", false), this.outer.username);
  }
}
