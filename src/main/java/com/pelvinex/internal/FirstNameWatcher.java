/*
 * Keeps the presenter's first name in step with the first-name field. After each edit it first
 * passes the new text to the validator and then stores the same text on the presenter's address.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextWatcher;

final class FirstNameWatcher implements TextWatcher {

    private AddressFormFragment owner;

    FirstNameWatcher(AddressFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.presenter.getValidator().onTextChanged(editable.toString());

        String firstName = editable.toString();
        if (firstName != null) {
            owner.presenter.address.setFirstName(firstName);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }
}
