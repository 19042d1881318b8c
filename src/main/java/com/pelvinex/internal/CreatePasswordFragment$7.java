/*
 * Click handler for the remember-me checkbox. It saves the box's checked state through
 * updateRememberMe, rebuilds the options layout from the fingerprint box, the remember-me box and
 * the username container, and then hides the keyboard.
 */
package com.pelvinex.internal;

import android.view.View;

final class CreatePasswordFragment$7 implements View.OnClickListener {

    private CreatePasswordFragment fragment;

    CreatePasswordFragment$7(CreatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CreatePasswordFragment.updateRememberMe(fragment, fragment.rememberMeCheckBox.isChecked());
        this.fragment.updateOptionsLayout(fragment.fingerprintCheckBox, fragment.rememberMeCheckBox,
                fragment.usernamePrefsContainer);
        CreatePasswordFragment.getVisaActivity().showOrHideKeyboard(fragment.rememberMeCheckBox, false);
    }
}
