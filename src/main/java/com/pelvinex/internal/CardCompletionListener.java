/*
 * Runs after each change to the card number in AddPaymentFragment. It refreshes the detected brand
 * and then either highlights that brand and sets the CVV hint, or resets the logos and clears the
 * CVV. Once a full-length number is present, it validates the number and moves focus to the
 * expiration field. It reads and writes the fragment's fields directly, so it works only with the
 * fragment passed to its constructor.
 */
package com.pelvinex.internal;

import android.text.TextUtils;

import com.pelvinex.checkout.R;

final class CardCompletionListener
    implements PhoneFormatter.ChangeCallback
{
    private AddPaymentFragment fragment;

    CardCompletionListener(AddPaymentFragment addPaymentFragment)
    {
        fragment = addPaymentFragment;
    }

    @Override
    public final void onChanged()
    {
        fragment.updateCardBrand();
        // Six digits are enough to detect a brand. With fewer digits, or an INVALID brand, every
        // logo returns to full opacity and the CVV hint becomes inactive.
        if (fragment.cardNumber.length() >= 6 && !CardBrand.INVALID.equals(fragment.detectedBrand))
        {
            fragment.highlightDetectedBrand();
            fragment.updateCvvIcon();
            AddPaymentFragment.setActiveFieldHint(fragment, fragment.cvvField, fragment.cvvHint, R.string.vco_pi_hint_cardCvv, AddPaymentFragment.getCvvHintResource(fragment.detectedBrand));
        } else
        {
            AddPaymentFragment.resetBrandDetected(fragment);
            fragment.amexLogo.setAlpha(1.0F);
            fragment.mastercardLogo.setAlpha(1.0F);
            fragment.visaLogo.setAlpha(1.0F);
            fragment.discoverLogo.setAlpha(1.0F);
            fragment.eloLogo.setAlpha(1.0F);
            AddPaymentFragment.clearCvvIcon(fragment);
            // Clearing the CVV stops a code typed for one brand from remaining after that brand is
            // no longer detected.
            fragment.cvvField.setText("");
            AddPaymentFragment.setInactiveFieldHint(fragment, fragment.cvvField, fragment.cvvHint, R.string.vco_pi_hint_cardCvv, AddPaymentFragment.getCvvHintResource(fragment.detectedBrand));
        }
        if (fragment.cardNumber.length() > 14 && !CardBrand.INVALID.equals(fragment.cardBrand))
        {
            // A complete number is 15 digits for AMEX and 16 for the other brands
            if (CardBrand.AMEX.equals(fragment.cardBrand) && fragment.cardNumber.length() == 15 || !CardBrand.AMEX.equals(fragment.cardBrand) && fragment.cardNumber.length() == 16)
            {
                // Focus moves on only when the complete number validates. A 15-digit AMEX number
                // reaches this check, while a 15-digit number of any other brand does not, and
                // focus stays put.
                if (fragment.validateCardNumber())
                {
                    fragment.expirationField.requestFocus();
                    // The outcome of this error check changes nothing further; both branches call
                    // noOp and return.
                    if (TextUtils.isEmpty(fragment.nicknameError) && TextUtils.isEmpty(fragment.expirationError) && TextUtils.isEmpty(fragment.cvvError))
                    {
                        AddPaymentFragment.noOp();
                        return;
                    }
                    AddPaymentFragment.noOp();
                    return;
                }
                AddPaymentFragment.noOp();
                return;
            }
            AddPaymentFragment.noOp();
        }
    }
}
