/*
 * Clears the fragment's first address line on click; line1 must exist, so this is not for Mexican
 * layouts.
 */
package com.pelvinex.internal;

import android.view.View;

final class EraseClickListener implements View.OnClickListener {

    private AddressFormFragment owner;

    EraseClickListener(AddressFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.line1.setText("");
    }
}
