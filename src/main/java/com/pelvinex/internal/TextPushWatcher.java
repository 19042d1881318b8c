/*
 * Sends each completed edit of a field to the presenter's validator, then stores the same text
 * with localizedAddress.setExteriorNo.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextWatcher;

final class TextPushWatcher implements TextWatcher {
    private AddressFormFragment owner;

    TextPushWatcher(AddressFormFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // editable.toString() gives the whole field, so the validator and the setter see identical
        // text.
        this.owner.presenter.getValidator().onTextChanged(editable.toString());
        AddressForm form = this.owner.presenter;
        String text = editable.toString();
        form.localizedAddress.setExteriorNo(text);
    }

    /**
     * Empty, as is onTextChanged; only the after-edit callback does work.
     */
    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
