/*
 * Forwards each edit of the Mexican street field to the validator, then stores the text as the
 * street number on the presenter's localized address; Brazil's street field uses a different
 * watcher.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextWatcher;

final class StreetWatcher implements TextWatcher {

    private AddressFormFragment owner;

    StreetWatcher(AddressFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.presenter.getValidator().onTextChanged(editable.toString());
        owner.presenter.localizedAddress.setStreetNumber(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }
}
