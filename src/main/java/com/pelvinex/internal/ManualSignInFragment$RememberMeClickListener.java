/*
 * Handler for the remember-me checkbox. It stores the checkbox's new state on the fragment,
 * redraws the option checkboxes, then hides the soft keyboard for that checkbox.
 */
package com.pelvinex.internal;

import android.view.View;

final class ManualSignInFragment$RememberMeClickListener implements View.OnClickListener {
  private ManualSignInFragment outer;

  ManualSignInFragment$RememberMeClickListener(ManualSignInFragment fragment)
  {
    outer = fragment;
  }

  public final void onClick(View view)
  {
    // A checkbox toggles itself before its click listener runs, so this reads the state the user
    // now sees.
    outer.setRememberMeChecked(outer.rememberMeCheckBox.isChecked());
    outer.setupOptions(outer.touchIdCheckBox, outer.rememberMeCheckBox, outer.rememberContainer);
    ManualSignInFragment.getVisaActivity().showOrHideKeyboard(this.outer.rememberMeCheckBox, false);
  }
}
