/*
 * Handles focus changes on the nickname field. Losing focus validates it, records the result in
 * focusableIds, alerts on failure and writes the stored nickname back into the field. Gaining
 * focus marks a field that last failed with the error background. The hint is updated in both
 * cases.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.R;

final class NicknameFocusListener extends BaseFragment.FieldWatcher
{
    private AddPaymentFragment fragment;

    NicknameFocusListener(AddPaymentFragment addPaymentFragment)
    {
        // Qualified super call, since FieldWatcher needs the enclosing fragment instance.
        addPaymentFragment.super();
        fragment = addPaymentFragment;
    }

    @Override
    public final void onFocusStateChanged(boolean flag)
    {
        if (!flag)
        {
            boolean flag1 = fragment.validateNickname();
            fragment.focusableIds.put(fragment.nicknameField.getId(), flag1);
            if (!flag1)
            {
                AddressLines.showAlert(fragment.nicknameField, fragment.nicknameError);
            }
            fragment.nicknameField.setText(fragment.nickname);
        } else
        if (!fragment.focusableIds.get(fragment.nicknameField.getId()))
        {
            AddressLines.setErrorBackground(fragment.nicknameField, fragment.nicknameField.hasFocus());
        }
        fragment.updateFieldHint(fragment.nicknameField, fragment.nicknameHint, R.string.vco_pi_hint_cardNickname, R.string.vco_pi_hint_secondaryCardNickname, flag);
    }
}
