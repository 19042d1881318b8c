/*
 * Keeps the address city in step with an edit field. Each finished edit is passed to the
 * presenter's validator and stored as the city. When the fragment's country equals the
 * AddressFormatter.countries entry for the key "IE", the edit also runs
 * AddressFormFragment.access$3900 on the owning fragment.
 */
package com.pelvinex.internal;

import android.text.Editable;
import android.text.TextWatcher;

final class BrowserCheckWatcher implements TextWatcher {
    private AddressFormFragment owner;

    BrowserCheckWatcher(AddressFormFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The validator receives the full current text before the address is updated.
        this.owner.presenter.getValidator().onTextChanged(editable.toString());
        AddressForm form = this.owner.presenter;
        String text = editable.toString();
        if (text != null) {
            form.address.setCity(text);
        }
        // equals is called on owner.country, so that field must be set before any edit arrives.
        if (this.owner.country.equals(AddressFormatter.countries.get("IE"))) {
            AddressFormFragment.access$3900(this.owner);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
