/*
 * Watches the password field: it normalises the password through processPassword, writes the
 * result back into the field, and reports a change only while the fragment is visible.
 */
package com.pelvinex.internal;

import android.text.TextUtils;

final class CreatePasswordFragment$9 extends BaseFragment.FieldWatcher {

    private CreatePasswordFragment fragment;

    CreatePasswordFragment$9(CreatePasswordFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusStateChanged(boolean afterTextChanged) {
        this.fragment.password = this.fragment.processPassword(this.fragment.passwordInput, fragment.password);
        this.fragment.passwordInput.setText(this.fragment.password);

        final boolean empty = TextUtils.isEmpty(fragment.password);
        // The report needs all three conditions, so a true flag or an empty processed password
        // suppresses onPasswordChanged.
        if (this.fragment.isVisible() && !afterTextChanged && !empty) {
            CreatePasswordFragment.onPasswordChanged(this.fragment);
        }
    }
}
