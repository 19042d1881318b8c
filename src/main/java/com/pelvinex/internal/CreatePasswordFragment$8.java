/*
 * Click handler for the password visibility button: it toggles the password field between shown
 * and hidden and logs the click to analytics.
 */
package com.pelvinex.internal;

import android.view.View;

final class CreatePasswordFragment$8 implements View.OnClickListener {

    private CreatePasswordFragment fragment;

    CreatePasswordFragment$8(CreatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.togglePasswordVisibility(fragment.passwordInput, fragment.showPasswordButton);
        // The label is read after the toggle; a label of exactly "Show Password" logs that title,
        // and any other label logs "Hide Password".
        String linkTitle = fragment.showPasswordButton.getText().equals("Show Password") ?
                "Show Password" : "Hide Password";
        Analytics2.getInstance().trackButtonClick(linkTitle);
    }
}
