/*
 * Handles a click by running AddressFormFragment.access$3900 on the owning fragment, then hiding
 * showLine2Button.
 */
package com.pelvinex.internal;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private AddressFormFragment owner;

    DismissClickListener(AddressFormFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        AddressFormFragment.access$3900(this.owner);
        // GONE also drops the button from layout, so it takes up no space.
        this.owner.showLine2Button.setVisibility(View.GONE);
    }
}
