/*
 * Click handler for the edit button: pops one back stack entry through the activity, then records
 * an analytics button click.
 */
package com.pelvinex.internal;

import android.view.View;

final class EditAddressListener  implements View.OnClickListener {        
        private AddressVerificationNoSuggestionFragment fragment;

        EditAddressListener(AddressVerificationNoSuggestionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {

        	AddressVerificationNoSuggestionFragment.getVisaActivity().popBackOnce();

            Analytics2.getInstance().trackButtonClick("Edit this Address");
        }
    }
