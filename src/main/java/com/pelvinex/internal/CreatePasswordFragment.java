/*
 * Drives a screen where the user creates a new password for the account named by the userId
 * argument. As the user types, a text watcher checks the input against character, length,
 * triple-repeat and username-overlap rules, colours the rule labels, shows up to two rule messages
 * in two reusable text views, and enables the create button only when no rule fails. Pressing the
 * button runs submit, which stores the remember-username and fingerprint preferences and, if
 * isFormValid passes, starts a progress flow whose callback resets the password. Replies arrive
 * through update from the EventBus, to which the fragment is registered between onCreate and
 * onDestroy; an event with id 29 shows a server message and clears the input.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ExpandableHeader;
import com.pelvinex.checkout.widget.progressbar.VCOProgressSpinner;

import java.util.ArrayList;

public class CreatePasswordFragment extends LoginOptionsFragment implements ModelListener {

    /**
     * Canonical class name, returned unchanged by getPageTitle.
     */
    private static String className = CreatePasswordFragment.class.getCanonicalName();
    private TextView passwordHint;
    EditText passwordInput;
    CheckBox rememberMeCheckBox;
    /**
     * Remember-me state captured right after setupOptions in onCreateView; submit sends it with
     * the current state to analytics so a change can be seen.
     */
    private boolean initialRememberMeChecked;
    Button createButton;
    RelativeLayout rulesLayout;
    private ScrollView rootScroll;
    private TextView createPasswordTitle;
    private TextView enterPasswordLabel;
    TextView createPasswordLabel;
    TextView passwordLengthText;
    TextView specialCharsText;
    TextView repeatingCharsText;
    TextView emailPortionText;
    TextView invalidPasswordText;
    ImageView errorIcon;
    /**
     * Set by the text watcher when the triple-repeat rule fails; together with the three flags
     * below it decides whether the create button is enabled, which happens only when all four are
     * false.
     */
    boolean repeatingCharsError;
    boolean emailPortionError;
    boolean specialCharsError;
    boolean lengthError;
    View divider;
    TextView serverErrorText;
    private LinearLayout container;
    /**
     * Trimmed password written by submit, and also by validatePassword; the SignInCallback built
     * in submit reads this field when it saves credentials, so it must hold the submitted value at
     * that point.
     */
    String password;
    /**
     * Slot view that currently shows the username-overlap message, or placeholderText when no such
     * message is shown.
     */
    TextView emailErrorView;
    /**
     * Slot view that currently shows the repeating-characters message, or placeholderText when
     * none is shown; the watcher compares it with emailErrorView before fading anything out.
     */
    TextView activeErrorView;
    RelativeLayout usernamePrefsContainer;
    private VCOProgressSpinner spinner;
    private ExpandableHeader header;
    TextView showPasswordButton;
    private TextView placeholderText;
    /**
     * Username stored by a previous submit; the watcher rejects passwords that share a substring
     * with it.
     */
    String rememberedUsername;
    String userId;
    CheckBox fingerprintCheckBox;
    /**
     * Fingerprint checkbox state captured after setupOptions, compared with the live state when
     * submit reports the Touch id checkbox.
     */
    private boolean initialFingerprintChecked;


    /**
     * The four rule flags start cleared, so the first keystroke is treated as a fresh transition
     * for every rule.
     */
    public CreatePasswordFragment() {
        repeatingCharsError = false;
        emailPortionError = false;
        specialCharsError = false;
        lengthError = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = this.getArguments();
        // The arguments Bundle is dereferenced without a check, so the fragment must be created
        // with one; if it lacks the key, userId is null.
        userId = bundle.getString("userId");

        initPreferences();
        // Registration is undone in onDestroy; between the two calls, update receives events from
        // the bus.
        EventBus.getInstance().addListener(this);

        // onReady passes this name to the activity's confirmExit.
        pageName = "OTP: Create New Password";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vco_fragment_fp_create_password, null);

        // Key written by submit: userId when remember me is checked, otherwise an empty string.
        rememberedUsername = PrefsStore.getInstance().getString2("vco_rememberedUsername", null);
        rememberedUsername = AddressLines.trimSafe(rememberedUsername);

        placeholderText = rootView.findViewById(R.id.initialization);


        invalidPasswordText = rootView.findViewById(R.id.vco_fp_tv_invalid_password);
        errorIcon = rootView.findViewById(R.id.erroricon);

        spinner = rootView.findViewById(R.id.spinner);

        divider = rootView.findViewById(R.id.vco_v_divider);
        rulesLayout = rootView.findViewById(R.id.pwd_rules);
        serverErrorText = rootView.findViewById(R.id.vco_server_error);
        repeatingCharsText = rootView.findViewById(R.id.repeating_chars);
        specialCharsText = rootView.findViewById(R.id.special_chars);
        passwordLengthText = rootView.findViewById(R.id.pwd_length);
        emailPortionText = rootView.findViewById(R.id.email_portion);

        passwordInput = rootView.findViewById(R.id.com_pelvinex_checkout_et_create_new_password);
        passwordHint = rootView.findViewById(R.id.com_pelvinex_checkout_create_new_password_password_hint);
        showPasswordButton = rootView.findViewById(R.id.com_pelvinex_checkout_et_create_new_password_show_password);
        createButton = rootView.findViewById(R.id.com_pelvinex_checkout_bt_create_password);
        rememberMeCheckBox = rootView.findViewById(R.id.com_pelvinex_checkout_cb_create_new_password_RememberMePreferences);
        fingerprintCheckBox = rootView.findViewById(R.id.com_pelvinex_checkout_cb_create_new_password_FpPreferences);
        usernamePrefsContainer = rootView.findViewById(R.id.com_pelvinex_checkout_rl_create_new_password_usernamePreferencesContainer);
        header = rootView.findViewById(R.id.vco_header);
        this.container = rootView.findViewById(R.id.vco_fp_ll_container);
        rootScroll = rootView.findViewById(R.id.rootLayout);
        createPasswordTitle = rootView.findViewById(R.id.vco_fp_tv_create_new_password);
        enterPasswordLabel = rootView.findViewById(R.id.vco_fp_tv_enter_password);
        createPasswordLabel = rootView.findViewById(R.id.vco_fp_tv_create_password);

        bindErrorViews(rootView);
        bindAlertViews(rootView);
        // setupOptions and layoutCheckBoxes run before the initial states are read below, so the
        // captured values are what the user first sees.
        setupOptions(fingerprintCheckBox, rememberMeCheckBox, usernamePrefsContainer);
        layoutCheckBoxes(fingerprintCheckBox, rememberMeCheckBox);

        initialFingerprintChecked = fingerprintCheckBox.isChecked();

        initialRememberMeChecked = rememberMeCheckBox.isChecked();

        // Both slot pointers start at placeholderText, which stands for no message; the watcher
        // only fades out a slot that differs from it and from the other pointer.
        activeErrorView = placeholderText;
        emailErrorView = placeholderText;

        // Stays disabled until a keystroke passes every rule in the watcher, or until update
        // re-enables it.
        createButton.setEnabled(false);


        // The same semi-bold face is applied to both checkboxes.
        final String fontName = getResources().getString(R.string.font_open_sans_semi_bold);
        final Typeface font = FontLoader.getInstance(getContext().getAssets())
                .getTypeface(fontName);

        fingerprintCheckBox.setTypeface(font, Typeface.NORMAL);
        rememberMeCheckBox.setTypeface(font);

        hideError();

        hideAlert();

        // The password field starts marked valid in the shared validity map. validatePassword
        // overwrites this entry.
        fieldValidity.put(passwordInput.getId(), true);

        // Posting defers the call until after layout, when rootScroll has a measured height to cap
        // the header with; reading it directly here would give zero.
        rootScroll.post(new Runnable() {
            @Override
            public void run() {
                header.setMaxHeight(rootScroll.getHeight());
            }
        });

        // Header callbacks only track clicks and toggle the form container; container stays hidden
        // after No or a down animation until endOfUpAnimation fades it back in.
        header.setExpandableHeaderListener(new ExpandableHeader.ExpandableHeaderListener() {

            @Override
            public void closeButtonPressed() {
                Analytics2.getInstance().trackButtonClick("Close");
            }

            @Override
            public void yesButtonPressed() {
                // Analytics is flushed before the Yes click is tracked and the activity's
                // purchaseCompleted(null) ends the flow.
                Analytics2.getInstance().flush();
                Analytics2.getInstance().trackButtonClick("Yes");
                VisaActivity.getInstance().purchaseCompleted(null);
            }

            @Override
            public void noButtonPressed() {
                Analytics2.getInstance().trackButtonClick("No");
                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void endOfUpAnimation() {
                container.setVisibility(View.VISIBLE);
                AnimationHelper.translateAlphaChange(getContext(), container, R.anim.vco_fade_in, 0, 233);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void endOfDownAnimation() {
                container.setVisibility(View.INVISIBLE);
            }
        });


        // submit runs before the click is tracked, so the analytics call follows any error UI or
        // progress flow that submit starts.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                Analytics2.getInstance().trackButtonClick("Create Password");
            }
        });

        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact match of text plus password variation counts as hidden; any other
                // input type is treated as shown and switched to hidden.
                if(passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    //show password
                    showPasswordButton.setText(getString(R.string.hide_password));
                    showPasswordButton.setContentDescription(getString(R.string.vco_accessibility_show_password));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);

                }else {
                    // hide password
                    showPasswordButton.setText(getString(R.string.show_password));
                    showPasswordButton.setContentDescription(getString(R.string.vco_accessibility_hide_password));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // move cursor to last position
                passwordInput.setSelection(passwordInput.getText().length());

            }
        });

        fingerprintCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFingerPrint();
                setupOptions(fingerprintCheckBox, rememberMeCheckBox, usernamePrefsContainer);
            }
        });

        rememberMeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rememberMeCheckBox.isChecked()) {
                    VisaActivity.getInstance().showToast(getString(R.string.vco_otp_lbl_rememberMeToast));
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                 // The rules panel is revealed on the first focus; isShown is also false when an
                 // ancestor is hidden, in which case the panel is set visible and faded in again.
                 if(hasFocus) {
                     if (!rulesLayout.isShown()) {
                         rulesLayout.setVisibility(View.VISIBLE);
                         AnimationHelper.translateAlphaChange(getContext(), rulesLayout, R.anim.vco_fade_in, 0, 400);
                     }
                 }
            }
        });

        passwordInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every change hides the server message, including the change made when update
                // clears the field, which is why update shows that message only after clearing.
                serverErrorText.setVisibility(View.GONE);

                // For empty text, only the two rule labels are reset to the neutral colour; the
                // error flags, slot views and button keep the values from the previous keystroke.
                if (passwordInput.getText().toString() == null || passwordInput.getText().toString().isEmpty()) {
                    passwordLengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_midnight_blue));
                    specialCharsText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_midnight_blue));

                    return;
                }

                // Covers typing without a focus change, since the focus listener is the other
                // place that reveals the rules panel.
                if (rulesLayout.getVisibility() == View.GONE) {
                    rulesLayout.setVisibility(View.VISIBLE);
                    AnimationHelper.translateAlphaChange(getContext(), rulesLayout, R.anim.vco_fade_in, 0, 400);
                }

                String password = s.toString();

                // Undoes the error look that an empty submit or update applies: icon and invalid
                // text hidden, label shown, divider back to the normal colour.
                invalidPasswordText.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                createPasswordLabel.setVisibility(View.VISIBLE);
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vco_color_cta_circular_layout));

                // Each failing rule is tracked on every keystroke while it fails, not once per
                // transition.
                if (AddressLines.hasInvalidChar(password)) {
                    Analytics2.getInstance().trackError("User validation error", 0, getString(R.string.vco_exo_create_pwd_allowed_special_chars), null);
                    specialCharsText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_true_red));
                    specialCharsError = true;
                } else {
                    specialCharsError = false;
                    specialCharsText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_midnight_blue));
                }

                // Both bounds share one flag and one label; either too short or too long turns the
                // length label red.
                if (!AddressLines.hasMinLength(password) || !AddressLines.hasMaxLength(password)) {
                    Analytics2.getInstance().trackError("User validation error", 0, getString(R.string.vco_exo_create_pwd_length), null);
                    lengthError = true;
                    passwordLengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_true_red));
                } else {
                    lengthError = false;
                    passwordLengthText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_midnight_blue));
                }

                if (AddressLines.hasTripleChar(password)) {
                    Analytics2.getInstance().trackError("User validation error", 0, getString(R.string.vco_exo_create_pwd_consec_chars), null);
                    // The message is placed only on the transition into failure. The first message
                    // to appear takes the emailPortionText slot and the second takes
                    // repeatingCharsText: typing aaa first shows this message in emailPortionText;
                    // if the username overlap already holds that slot, it goes to
                    // repeatingCharsText.
                    if ((repeatingCharsError == false)) {

                        if (emailPortionError == false) {
                            activeErrorView = emailPortionText;
                        } else {
                            activeErrorView = repeatingCharsText;
                        }

                        repeatingCharsError = true;
                        activeErrorView.setText(R.string.vco_exo_create_pwd_consec_chars);
                        activeErrorView.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_true_red));


                        // Fades in only a slot that is currently gone, so a slot already visible
                        // just gets new text and colour.
                        if (activeErrorView.getVisibility() == View.GONE) {
                            AnimationHelper.fadeIn(getContext(), activeErrorView, R.anim.vco_fade_in);

                        }
                    }

                } else {
                    repeatingCharsError = false;
                    // The slot is faded out only when it differs from the username slot and is
                    // still visible; the pointer is then released to placeholderText.
                    if ((activeErrorView != emailErrorView) && (activeErrorView.getVisibility() != View.GONE)) {
                        AnimationHelper.fadeOut(getContext(), activeErrorView, R.anim.vco_fade_out);
                    }
                    activeErrorView = placeholderText;
                }

                // rememberedUsername comes from stored preferences and may be empty or absent; the
                // shared-substring check decides what that means.
                if (AddressLines.containsSharedSubstring(password, rememberedUsername)) {
                    Analytics2.getInstance().trackError("User validation error", 0, getString(R.string.vco_exo_create_pwd_email_portion), null);

                    if ((emailPortionError == false)) {

                        // Mirrors the repeating rule: the username message takes emailPortionText
                        // if no repeat message is showing, otherwise the second slot.
                        if (repeatingCharsError == false) {
                            emailErrorView = emailPortionText;
                        } else {
                            emailErrorView = repeatingCharsText;
                        }
                        emailPortionError = true;
                        emailErrorView.setText(R.string.vco_exo_create_pwd_email_portion);
                        emailErrorView.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_true_red));

                        if (emailErrorView.getVisibility() == View.GONE) {
                            AnimationHelper.fadeIn(getContext(), emailErrorView, R.anim.vco_fade_in);
                        }
                    }

                } else {
                    emailPortionError = false;
                    // The username slot is faded out only when the repeat slot points elsewhere
                    // and the username slot is still visible; the pointer then returns to
                    // placeholderText.
                    if ((activeErrorView != emailErrorView) && (emailErrorView.getVisibility() != View.GONE)) {
                        AnimationHelper.fadeOut(getContext(), emailErrorView, R.anim.vco_fade_out);
                    }
                    emailErrorView = placeholderText;
                }

                // Example: a valid length with no bad characters but containing a triple repeat
                // sets only repeatingCharsError, so the button is disabled.
                boolean errorsPresent = specialCharsError || lengthError || repeatingCharsError || emailPortionError;

                if (!errorsPresent) {
                    createButton.setEnabled(true);
                } else {
                    createButton.setEnabled(false);
                }
            }

            // maintain no spaces before and after password
            @Override
            public synchronized void afterTextChanged(Editable s) {
                // When the value returned by AddressLines.getFieldText differs from the raw text,
                // the field is rewritten and the cursor moved to the end; setText runs the watcher
                // again, including this method, with the rewritten text.
                String inputText = AddressLines.getFieldText(passwordInput);
                if (!passwordInput.getText().toString().equals(inputText)) {
                    passwordInput.setText(inputText);
                    passwordInput.setSelection(inputText.length());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header shrinks to a minimum height of 48 while this page is shown.
        header.setMinHeight(48);

        container.setVisibility(View.VISIBLE);
        // Entrance animations are staggered: the fourth argument grows from 267 to 367, 467 and
        // 567 across groups of views while the fifth stays 233.
        AnimationHelper.translateAlphaChange(getContext(), createPasswordTitle, R.anim.vco_slide_in_bottom_up_with_alpha_change, 267, 233);
        AnimationHelper.translateAlphaChange(getContext(), enterPasswordLabel, R.anim.vco_slide_in_bottom_up_with_alpha_change, 267, 233);
        AnimationHelper.translateAlphaChange(getContext(), createPasswordLabel, R.anim.vco_slide_in_bottom_up_with_alpha_change, 367, 233);
        AnimationHelper.translateAlphaChange(getContext(), showPasswordButton, R.anim.vco_slide_in_bottom_up_with_alpha_change, 367, 233);
        AnimationHelper.translateAlphaChange(getContext(), passwordInput, R.anim.vco_slide_in_bottom_up_with_alpha_change, 367, 233);
        AnimationHelper.translateAlphaChange(getContext(), rootView.findViewById(R.id.vco_v_divider), R.anim.vco_slide_in_bottom_up_with_alpha_change, 367, 233);
        AnimationHelper.translateAlphaChange(getContext(), rulesLayout, R.anim.vco_slide_in_bottom_up_with_alpha_change, 467, 233);
        AnimationHelper.translateAlphaChange(getContext(), rootView.findViewById(R.id.com_pelvinex_checkout_rl_create_new_password_usernamePreferencesContainer), R.anim.vco_slide_in_bottom_up_with_alpha_change, 567, 233);
        AnimationHelper.translateAlphaChange(getContext(), createButton, R.anim.vco_slide_in_bottom_up_with_alpha_change, 567, 233);

        // Sending a window-state event lets accessibility services announce the new screen after
        // the views are in place.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Things that should happen when the fragment is started
     */
    @Override
    public void onStart() {
        super.onStart();
        // The activity title is set on every start so it matches this page.
        getActivity().setTitle(this.getString(R.string.vco_otp_label_createPasswordTitle));   // Make sure the action bar title is set correctly

        // The fingerprint description follows the stored preference written by submit, not the
        // live checkbox state.
        if (PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", false)) {
            rootView.findViewById(R.id.com_pelvinex_checkout_cb_create_new_password_FpPreferences).setContentDescription(getResources().getString(R.string.vco_accessibility_fingerprint_checkbox_on));
        } else {
            rootView.findViewById(R.id.com_pelvinex_checkout_cb_create_new_password_FpPreferences).setContentDescription(getResources().getString(R.string.vco_accessibility_fingerprint_checkbox_off));
        }

        if (isRememberMeChecked()) {
            rootView.findViewById(R.id.com_pelvinex_checkout_cb_create_new_password_RememberMePreferences).setContentDescription(getResources().getString(R.string.vco_accessibility_rememberme_checkbox_on));
        } else {
            rootView.findViewById(R.id.com_pelvinex_checkout_cb_create_new_password_RememberMePreferences).setContentDescription(getResources().getString(R.string.vco_accessibility_rememberme_checkbox_off));
        }

        // Each time an accessibility event is populated for the password field, its hint is
        // cleared and a fixed description is set, so a screen reader reads the description instead
        // of the hint.
        View.AccessibilityDelegate accessibilityDelegate = new View.AccessibilityDelegate(){
            @Override
            public void onPopulateAccessibilityEvent( View host, AccessibilityEvent event) {
                super.onPopulateAccessibilityEvent( host,event);

                ((EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_new_password)).setHint("");
                ((EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_create_new_password)).setContentDescription(getString(R.string.vco_accessibility_createPasswordTitle));

            }
        };

        (rootView.findViewById(R.id.com_pelvinex_checkout_et_create_new_password)).setAccessibilityDelegate(accessibilityDelegate);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the bus stops calling update on this
        // fragment.
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    public final void submit() {
        // Reads the field through AddressLines.trimSafe and stores it in the field that the
        // save-credentials callback later reads.
        password = AddressLines.trimSafe(passwordInput.getText().toString());
        // TextUtils.isEmpty is true for both null and zero-length text.
        if (TextUtils.isEmpty(password)) {
            Analytics2.getInstance().trackError("User validation error", 0, getString(R.string.vco_exo_create_pwd_invalid_password), null);
            // Empty-password path: stops any spinner, shows the invalid message and icon, turns
            // the divider red, shakes the info view and vibrates for 300 ms, then returns without
            // hiding the keyboard.
            spinner.stopAnimation();
            errorIcon.setVisibility(View.VISIBLE);
            invalidPasswordText.setVisibility(View.VISIBLE);
            invalidPasswordText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_cherry));
            createPasswordLabel.setVisibility(View.GONE);
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vco_color_true_red));

            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.com_pelvinex_checkout_shake_text);
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);

            rootView.findViewById(R.id.vco_signIn_pwd_info).startAnimation(shake);
            return;

        } else {
            // Clears earlier error and alert UI before preferences are written and the form is
            // checked.
            hideError();
            hideAlert();

            /**
             * Save and Persist the user preferences
             */
            if (rememberMeCheckBox.isChecked()) {
                // Preferences are written before isFormValid is checked, so they are stored even
                // when the form check fails and no progress flow starts.
                PrefsStore.getInstance().putString2("vco_rememberedUsername", userId);

            } else {
                PrefsStore.getInstance().putString2("vco_rememberedUsername", "");
            }

            if (fingerprintCheckBox.isChecked()) {
                PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", true);

            } else {
                PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", false);

            }

            // Analytics and the progress flow run only when the inherited isFormValid passes.
            if (isFormValid()) {
                Analytics2.getInstance().trackCheckbox("Remember Username", initialRememberMeChecked, rememberMeCheckBox.isChecked());

                // The Touch id checkbox is reported only when fingerprint authentication is
                // available on the device.
                if (FingerprintAuthManager.getInstance().isAvailable()) {
                    Analytics2.getInstance().trackCheckbox("Touch id", initialFingerprintChecked, fingerprintCheckBox.isChecked());
                }

                // Announces the loading animation so screen reader users know the request has
                // started.
                getView().announceForAccessibility(getResources().getString(R.string.vco_common_accesibility_loadingAnimation));

                showProgress(new SignInCallback() {
                    @Override
                    public void onSaveCredentials() {
                        // Runs when the progress flow asks to save credentials; it resets the
                        // password for userId with the value stored by this submit.
                        PasswordManager.getInstance().resetPassword(userId, password);
                    }

                    @Override
                    public void onClearForm() {
                        /** clear the button text */
                       createButton.setText("");
                    }
                });

            }
        }

        // Reached for every non-empty submit, whether or not the form was valid.
        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);

    }

    // Validates the entered password and stores the result for the password field
    boolean validatePassword() {
        // Reads the field text with AddressLines.getFieldText, passing false, and overwrites the
        // password field used by the save callback.
        password = AddressLines.getFieldText(passwordInput, false);
        ArrayList errors = FormValidator2.getPasswordErrors(getActivity(), password, userId);
        String message = AddressLines.joinLines(errors);
        AddressLines.setFieldError(passwordInput, message);
        // Valid only when FormValidator2 returned no messages; the joined messages were already
        // set on the field above, so an empty list gives an empty message.
        boolean valid = errors.isEmpty();
        // Overwrites the entry seeded as true in onCreateView, keyed by the field's view id.
        fieldValidity.put(passwordInput.getId(), valid);
        return valid;
    }

    @Override
    public final String getPageTitle() {
        return className;
    }

    @Override
    public final void onReady() {
        // Uses the pageName set in onCreate.
        VisaActivity.getInstance().confirmExit(pageName);
    }

    @Override
    public void update(Event event)

    {
        // Every event restores the button's text and enables it, whatever its id.
        createButton.setText(R.string.vco_addAddress_btn_continue);  /** return the button to active if it was grayed out */
        createButton.setEnabled(true);

        // Only events with id 29 carry the server message handled below.
        if (event.getEventId() == 29) {
            // The integer parameter is used as a string resource id for the message shown below.
            int msgId = event.getIntParam();

            hideError();

            String message = getActivity().getResources().getString(msgId);

            createButton.setText(getResources().getString(R.string.vco_addAddress_btn_continue));
            // Both slots are hidden and released and both slot flags cleared, so the next
            // keystroke reassigns slots from scratch.
            emailErrorView.setVisibility(View.GONE);
            activeErrorView.setVisibility(View.GONE);
            activeErrorView = placeholderText;
            emailErrorView = placeholderText;

            repeatingCharsError = false;
            emailPortionError = false;

            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.com_pelvinex_checkout_shake_text);
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);

            rootView.findViewById(R.id.vco_signIn_pwd_info).startAnimation(shake);
            // Clearing the field runs the text watcher, which hides serverErrorText and, for empty
            // text, resets the rule label colours; the server message is set and shown afterwards
            // so it stays visible.
            passwordInput.setText("");
            errorIcon.setVisibility(View.VISIBLE);
            invalidPasswordText.setVisibility(View.VISIBLE);
            invalidPasswordText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_cherry));
            createPasswordLabel.setVisibility(View.GONE);
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vco_color_true_red));

            // The rules panel fades out, leaving the invalid message and the server message as the
            // visible feedback.
            AnimationHelper.fadeOut(getContext(), rulesLayout, R.anim.vco_fade_out);
            serverErrorText.setText(message);
            serverErrorText.setTextColor(ContextCompat.getColor(getContext(), R.color.vco_color_true_red));
            serverErrorText.setVisibility(View.VISIBLE);
            // Fades the server message in with the larger timing values 200 and 700 used for this
            // view.
            AnimationHelper.translateAlphaChange(getContext(), serverErrorText, R.anim.vco_fade_in, 200, 700);

        }
    }
}
