/*
 * Click handler for the fingerprint checkbox. It flips the fragment's fingerprint setting, then
 * has the fragment redraw both option checkboxes and their container.
 */
package com.pelvinex.internal;

import android.view.View;

final class ManualSignInFragment$FingerprintClickListener implements View.OnClickListener {
  private ManualSignInFragment outer;

  ManualSignInFragment$FingerprintClickListener(ManualSignInFragment fragment)
  {
    outer = fragment;
  }

  public final void onClick(View view)
  {
    outer.toggleFingerPrint();
    outer.setupOptions(outer.touchIdCheckBox, outer.rememberMeCheckBox, outer.rememberContainer);
  }
}
