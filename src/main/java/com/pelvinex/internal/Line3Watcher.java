/*
 * Sends each edit of an address form's third line to the owning fragment's presenter, first to its
 * validator and then into its address.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextWatcher;

final class Line3Watcher implements TextWatcher {

    private AddressFormFragment owner;

    Line3Watcher(AddressFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.presenter.getValidator().onTextChanged(editable.toString());

        String line3 = editable.toString();
        if (line3 != null) {
            owner.presenter.address.setLine3(line3);
        }
    }

    /**
     * TextWatcher requires this callback and onTextChanged; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }
}
