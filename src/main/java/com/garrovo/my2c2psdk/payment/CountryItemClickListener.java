/*
 * Handles a tap in the country picker list. It looks up the tapped position in the fragment's
 * countries list, writes that country's name to the bank country field and its code to
 * countryCode, then closes the dialog.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.garrovo.my2c2psdk.model.Country;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {

    private final AlertDialog dialog;
    private CardPaymentFragment fragment;

    CountryItemClickListener(CardPaymentFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes countries directly, relying on the adapter showing that same list
        // in the same order.
        Country country = (Country) this.fragment.countries.get(position);

        if (country != null) {
            this.fragment.bankCountryField.setText(country.getName());
            this.fragment.countryCode = country.getCode();
        }

        // Runs even when the entry is null, so every tap closes the dialog.
        dialog.dismiss();
    }

}
