/*
 * Click handler for the save button. It hides any shown error and disables the save button until
 * update re-enables it. It then hands showProgress a callback that submits the fragment's address
 * and mode through AddressSaver, or clears the button text. The click is tracked in analytics
 * after showProgress returns.
 */
package com.pelvinex.internal;

import android.view.View;

final class SaveAddressListener implements View.OnClickListener {
        final AddressVerificationNoSuggestionFragment fragment;
        SaveAddressListener(AddressVerificationNoSuggestionFragment fragment){
            this.fragment = fragment;
        }
        @Override
        public final void onClick(View v) {
            this.fragment.hideError();
            fragment.saveButton.setEnabled(false);
            fragment.showProgress(new SignInCallback() {

                @Override
                public final void onSaveCredentials() {
                    AddressSaver.getInstance().submitAddress(fragment.mode, fragment.address, false);
                }

                @Override
                public final void onClearForm() {
                    fragment.saveButton.setText("");
                }

            });

            // Analytics
            Analytics2.getInstance().trackButtonClick("Save this Address");
            
        }
    }
