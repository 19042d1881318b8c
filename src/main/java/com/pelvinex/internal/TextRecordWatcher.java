/*
 * Keeps localizedAddress's colony value equal to an edit field's text. Every change is validated
 * first, then stored.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextWatcher;

final class TextRecordWatcher implements TextWatcher {
    private AddressFormFragment owner;

    TextRecordWatcher(AddressFormFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The validator and the setter each convert the Editable to a String separately, from the
        // same contents.
        this.owner.presenter.getValidator().onTextChanged(editable.toString());
        this.owner.presenter.localizedAddress.setColony(editable.toString());
    }

    /**
     * No work is needed before or during the edit.
     */
    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
