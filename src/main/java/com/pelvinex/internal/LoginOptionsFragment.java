/*
 * Stores the fingerprint and remember-me sign-in options in PrefsStore and applies them to two
 * checkboxes, a cookie-policy link and a password field. initPreferences writes defaults only
 * while the fingerprint-checked and remember-me-checked keys are both absent. setupOptions then
 * reads the stored keys back to set each box's checked, enabled and color state, and
 * layoutCheckBoxes places the remember-me box beside or below the fingerprint box. The boolean
 * fields mirror stored keys and serve as defaults or as values to write, but the checkboxes show
 * the stored values. Turning fingerprint on forces remember-me checked, and a later setupOptions
 * disables the remember-me box.
 */
package com.pelvinex.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;

public class LoginOptionsFragment extends BaseFragment {
    /**
     * Canonical class name, which getPageTitle also returns as this page's title.
     */
    private static final String TAG = LoginOptionsFragment.class.getCanonicalName();
    /**
     * Whether the password field currently shows plain text; only togglePasswordVisibility flips
     * it, and it starts false, so the first toggle reveals the text.
     */
    private boolean passwordVisible = false;
    private boolean rememberMeChecked;
    private boolean fingerprintAvailable;
    private boolean fingerprintEnabled;
    private boolean rememberMeEnabled;


    public LoginOptionsFragment() {
    }

    @Override
    public String getPageTitle() {
        return TAG;
    }

    /**
     * Writes first-run defaults for the fingerprint and remember-me keys, filling in only those
     * keys that are still missing.
     */
    protected final void initPreferences() {
        // Once this method writes vco_remember_me_checked, every later call skips the whole block,
        // so the defaults are written at most once.
        if (!PrefsStore.getInstance().contains2("vco_fp_checked") && !PrefsStore.getInstance().contains2("vco_remember_me_checked")) {

            boolean isAnalyticsEnabled = SessionManager.getInstance().isAnalyticsEnabled();
            this.fingerprintAvailable = FingerprintAuthManager.getInstance().isAvailable();
            boolean flag;
            if (!PrefsStore.getInstance().contains2("vco_is_finger_print_enabled")) {
                // Fingerprint defaults on only when the hardware is available and analytics is
                // off; any other combination stores false.
                if (this.fingerprintAvailable && !isAnalyticsEnabled) {
                    flag = true;
                } else {
                    flag = false;
                }

                this.fingerprintEnabled = flag;
                PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", this.fingerprintEnabled);
            }

            if (!PrefsStore.getInstance().contains2("vco_remember_me_enabled")) {
                // Remember-me is enabled exactly when fingerprint is not. If the fingerprint key
                // already existed, the field still holds its earlier value here, which is false on
                // a new instance.
                if (this.fingerprintEnabled) {
                    flag = false;
                } else {
                    flag = true;
                }

                this.rememberMeEnabled = flag;
                PrefsStore.getInstance().putBoolean2("vco_remember_me_enabled", this.rememberMeEnabled);
            }

            if (!PrefsStore.getInstance().contains2("vco_remember_me_checked")) {
                // Unchecked only when analytics is on and no username is remembered. For example,
                // analytics on with an empty vco_rememberedUsername stores false, while analytics
                // off stores true.
                if (isAnalyticsEnabled && TextUtils.isEmpty(PrefsStore.getInstance().getString2("vco_rememberedUsername", ""))) {
                    flag = false;
                } else {
                    flag = true;
                }

                this.rememberMeChecked = flag;
                PrefsStore.getInstance().putBoolean2("vco_remember_me_checked", this.rememberMeChecked);
            }

        }
    }

    /**
     * An enabled fingerprint overrides the stored choice by persisting true before the read. With
     * no stored value, the result defaults to true.
     */
    protected final boolean isRememberMeChecked() {
        if (this.fingerprintEnabled) {
            this.rememberMeChecked = true;
            PrefsStore.getInstance().putBoolean2("vco_remember_me_checked", this.rememberMeChecked);
        }

        return PrefsStore.getInstance().getBoolean2("vco_remember_me_checked", true);
    }

    /**
     * Writes the argument to vco_remember_me_checked, which is the key that isRememberMeChecked
     * reads back.
     */
    protected final void setRememberMeChecked(boolean checked) {
        if (checked) {
            this.rememberMeChecked = false;
        } else {
            this.rememberMeChecked = true;
        }

        PrefsStore.getInstance().putBoolean2("vco_remember_me_checked", checked);
    }

    /**
     * Flips the stored fingerprint flag, using the field as the default when the key is missing.
     * Switching it on also forces remember-me checked, consistent with isRememberMeChecked keeping
     * it true while fingerprint is on.
     */
    protected final void toggleFingerPrint() {
        if (PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", this.fingerprintEnabled)) {
            this.fingerprintEnabled = false;
        } else {
            this.rememberMeChecked = true;
            PrefsStore.getInstance().putBoolean2("vco_remember_me_checked", this.rememberMeChecked);
            this.fingerprintEnabled = true;
        }

        PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", this.fingerprintEnabled);
    }

    protected final void setupOptions(CheckBox fingerPrintCB, CheckBox rememberMeCB, RelativeLayout cookiePolicyLinkLayout) {

        // Consent defaults to true, so the link is hidden only after an explicit false has been
        // stored.
        if (!PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true)) {
            cookiePolicyLinkLayout.setVisibility(View.GONE);
        }

        fingerPrintCB.setChecked(PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", false));
        fingerPrintCB.setEnabled(FingerprintAuthManager.getInstance().isAvailable());
        rememberMeCB.setChecked(this.isRememberMeChecked());
        // Remember-me can be edited only while the stored fingerprint flag is off; the result is
        // persisted and then read back to enable the box.
        this.rememberMeEnabled = !PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", this.fingerprintEnabled);
        PrefsStore.getInstance().putBoolean2("vco_remember_me_enabled", this.rememberMeEnabled);
        rememberMeCB.setEnabled(PrefsStore.getInstance().getBoolean2("vco_remember_me_enabled", false));
        // The light color marks a disabled box: remember-me while fingerprint is on, and
        // fingerprint while the hardware is unavailable.
        rememberMeCB.setTextColor(PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", false) ? getResources().getColor(R.color.vco_color_manatee_light) : getResources().getColor(R.color.vco_color_outer_space));
        fingerPrintCB.setTextColor(!FingerprintAuthManager.getInstance().isAvailable() ? getResources().getColor(R.color.vco_color_manatee_light) : getResources().getColor(R.color.vco_color_outer_space));
        if (!FingerprintAuthManager.getInstance().isAvailable()) {
            fingerPrintCB.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rememberMeCB.getLayoutParams();
            // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT; passing 0 removes it, so remember-me
            // stops hugging the right edge once the fingerprint box is gone.
            params.addRule(11, 0);
            rememberMeCB.setLayoutParams(params);
        }
    }

    protected final void togglePasswordVisibility(EditText passwordET, TextView showHidePwdTV) {
        if (passwordVisible) {
            passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showHidePwdTV.setText(R.string.vco_label_createAccount_show_password);
            passwordVisible = false;
        } else {
            passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showHidePwdTV.setText(R.string.vco_label_createAccount_hide_password);
            passwordVisible = true;
        }

        // Moves the cursor after the last character so that editing continues at the end after the
        // switch.
        passwordET.setSelection(passwordET.getText().length());
    }

    @Override
    public void onReady() {

    }


    /**
     * Decides whether both boxes fit on one row by estimating their combined width and comparing
     * it with the screen width in pixels.
     */
    protected final void layoutCheckBoxes(final CheckBox fingerPrintCB, final CheckBox rememberMeCB) {
        if (!FingerprintAuthManager.getInstance().isAvailable()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rememberMeCB.getLayoutParams();
            // Rule 9 is ALIGN_PARENT_LEFT, which pins remember-me to the left edge when it is the
            // only box.
            params.addRule(9);
            rememberMeCB.setLayoutParams(params);
        } else {
            int width = fingerPrintCB.getCompoundDrawables()[0].getBounds().width();
            int width2 = rememberMeCB.getCompoundDrawables()[0].getBounds().width();
            // Adds both label widths at size 14, the fixed amounts 54, 24 and 20, and both
            // drawable widths converted by pxToDp, then converts the sum with dipToPixels. For
            // example, labels of 80 and 100 plus drawables converting to 32 give 310 before
            // conversion.
            width = AddressLines.dipToPixels(getContext(), measureTextWidth(fingerPrintCB.getText().toString(), 14) + measureTextWidth(rememberMeCB.getText().toString(), 14) + 54 + 24 + 20 + AddressLines.pxToDp(getContext(), width + width2));
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rememberMeCB.getLayoutParams();
            // If the boxes are too wide, remember-me goes BELOW (rule 3) the fingerprint box with
            // a 15 dip top margin. Otherwise it stays on the row, aligned to the parent's right
            // (rule 11 treats any nonzero value as set), with a 24 px left margin.
            if (width > metrics.widthPixels) {
                layoutParams.setMargins(0, AddressLines.dipToPixels(getContext(), 15.0F), 0, 10);
                layoutParams.addRule(3, fingerPrintCB.getId());
            } else {
                layoutParams.addRule(11, fingerPrintCB.getId());
                layoutParams.setMargins(24, 0, 0, 10);
            }

            rememberMeCB.setLayoutParams(layoutParams);
        }

    }


}
