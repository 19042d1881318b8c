/*
 * Formats and stores the phone number as it is typed. An edit whose text, with separators
 * stripped, equals presenter.getPhoneNumber() is ignored. Otherwise the text is validated and then
 * formatted: with the "BR" region on Brazilian forms, or with the form's country code when it is
 * longer than one character. The raw text is used whenever formatting returns null, and the result
 * is saved on the presenter's address.
 */
package com.pelvinex.internal;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;

final class PhoneWatcher implements TextWatcher {

    private AddressFormFragment owner;

    PhoneWatcher(AddressFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!PhoneNumberUtils.stripSeparators(editable.toString())
                .equalsIgnoreCase(PhoneNumberUtils.stripSeparators(owner.presenter.getPhoneNumber()))) {
            owner.presenter.getValidator().onTextChanged(editable.toString());

            String phoneNumber = editable.toString();
            if (owner.country.equals(AddressFormatter.countries.get("BR"))) {
                phoneNumber = PhoneNumberUtils.formatNumber(editable.toString(), "BR");
                if (phoneNumber == null) {
                    phoneNumber = editable.toString();
                }
            }
            // format the phone for the country if needed
            else if (editable.length() > 1) {
                phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, owner.country.getCountryCode());
                if (phoneNumber == null) {
                    phoneNumber = editable.toString();
                }
            }
            owner.presenter.address.setPhone(phoneNumber);
            // Writes the formatted text back only when it differs and moves the cursor to its end.
            // That setText fires this watcher again, where formatting yields the same text and the
            // loop stops.
            if (!editable.toString().equals(phoneNumber)) {
                owner.phone.setText(phoneNumber);
                owner.phone.setSelection(phoneNumber.length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }
}
