/*
 * Runs the account-creation screen of a checkout flow. The username is fixed to the checkout
 * user's notification email, and the screen asks for a password and, when the resolved country is
 * Brazil, a tax id. Focus and text listeners validate fields into the inherited fieldValidity map.
 * The create button runs validateForm and then either shows a terms dialog or calls submitAccount,
 * which saves preferences and starts enrollment through a progress callback. Results come back as
 * EventBus events handled in update. The fragment registers in onCreate and unregisters in
 * onDestroy, and dialogType lets onResume reshow the last dialog.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressSelection;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.widget.CreateAccountTermsAndConditionsDialog;

import java.util.ArrayList;

/**
 * Implements ModelListener so the EventBus can deliver enrollment and dialog events to update.
 */
public class CreateAccountFragment extends LoginOptionsFragment implements ModelListener {
    /**
     * Byte table filled by the static block and read by decodeString to build the arguments key
     * that newInstance and onCreateView share.
     */
    private static byte[] keyBytes = null;
    /**
     * Canonical class name, returned as the page title and passed to popTillThisFragment when an
     * enrollment error arrives.
     */
    private static final String TAG2;
    TextView showPasswordView;
    RelativeLayout usernameLayout;
    View usernameContainer;
    ScrollView scrollContainer;
    CheckBox fingerprintCheckBox;
    TextView passwordHintView;
    TextView cpfHintView;
    CheckBox rememberMeCheckBox;
    Button createAccountButton;
    EditText passwordEditText;
    EditText cpfEditText;
    /**
     * Set once in onCreate from the account model and never edited, because the username field is
     * disabled.
     */
    String username;
    /**
     * Cached field values, refreshed by the listeners, validatePassword and validateForm;
     * submitAccount reads them for enrollment.
     */
    String password;
    String cpf;
    CountryInfo country;
    LocaleTag locale;
    /**
     * Passed to PhoneFormatter as its limit, and the text watcher requires exactly this length
     * before it validates the tax id and moves focus.
     */
    int cpfMaxLength = 14;
    Context context;
    /**
     * Checkbox states captured when the view is built; submitAccount reports each one beside its
     * final state to analytics.
     */
    private boolean touchIdChecked;
    private boolean rememberUsernameChecked;
    private EditText usernameEditText;
    private CreateAccountTermsAndConditionsDialog termsDialog;
    /**
     * 0 means no dialog, 100 the terms dialog and 101 the sanctions dialog; onResume reads it to
     * reopen the dialog that onPause dismissed.
     */
    private int dialogType = 0;
    private VmeUser accountModel;
    private View bottomPartContainer;

    static {
        // The static block runs when the class loads, so keyBytes is filled before newInstance or
        // any view code calls decodeString.
        initKeyBytes();
        TAG2 = CreateAccountFragment.class.getCanonicalName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The username comes from the shared checkout data rather than user input, so it must be
        // present before the view is created.
        accountModel = CheckoutFlowData.getInstance().getVmeUser();
        username = accountModel.getNotificationsEmailAddress();
        initPreferences();
        // Registration here pairs with removeListener in onDestroy; without removal, events would
        // reach a destroyed fragment.
        EventBus.getInstance().addListener(this);

        pageName = "Create Account";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored before anything else because validatePassword, the password watcher and
        // sendDeviceData all use this context later.
        context = inflater.getContext();
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent returns the layout root itself and does not attach it to
        // container.
        rootView = inflater.inflate(R.layout.vco_fragment_create_account, null);

        locale = CheckoutFlowData.getInstance().getCurrentLocale();
        // Assumes the intent data holds at least one payment instrument and that the first one is
        // a PaymentCard; otherwise the cast or get throws.
        PaymentCard card = (PaymentCard) CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments().get(0);
        country = SessionManager.getInstance().getCountry();
        // Countries are compared by reference to entries of the same map. A card billed in Brazil
        // overrides the session country and forces the pt-BR locale, so a user from any session
        // country sees the tax id field.
        if (AddressFormatter.getCountry(card.getBillingAddress().getCountryCode()) == AddressFormatter.countries.get("BR")) {
            country = AddressFormatter.countries.get("BR");
            locale = LocaleConfigs.getByCode("pt-BR");
        }
        scrollContainer = (ScrollView) rootView.findViewById(R.id.com_pelvinex_checkout_sv_signup_container);
        scrollContainer.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // init fields
        usernameEditText = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_tvCreateAccountUsernameEmail);
        passwordEditText = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_etCreateAccountPassword);
        passwordHintView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvCreateAccountPasswordHint);
        cpfEditText = (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_etCreateAccountCpf);
        cpfHintView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvCreateAccountCpfHint);
        createAccountButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_btCreateAccount);
        rememberMeCheckBox = (CheckBox) rootView.findViewById(R.id.com_pelvinex_checkout_cbRememberMePreferences);
        // usernameContainer and usernameLayout are looked up by the same id, so both refer to one
        // view.
        usernameContainer = (View) rootView.findViewById(R.id.com_pelvinex_checkout_rlCreateAccountUsernamePreferencesContainer);

        bottomPartContainer = (View) rootView.findViewById(R.id.com_pelvinex_checkout_rlBottomPartContainer);
        fingerprintCheckBox = (CheckBox) rootView.findViewById(R.id.com_pelvinex_checkout_cbCreateAccountFpPreferences);
        showPasswordView = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_etShowPassword);
        usernameLayout = (RelativeLayout) rootView.findViewById(R.id.com_pelvinex_checkout_rlCreateAccountUsernamePreferencesContainer);

        usernameEditText.setVisibility(View.VISIBLE);

        // configure and style
        if (country == AddressFormatter.countries.get("BR")) {
            // The tax id field is cleared, its alert is reset with null, and it takes focus,
            // because for Brazil it is filled before the password.
            bottomPartContainer.findViewById(R.id.com_pelvinex_checkout_createAccountCpfContainer).setVisibility(View.VISIBLE);
            cpfEditText.setText("");
            AddressLines.showAlert(cpfEditText, null);
            cpfEditText.requestFocus();
        } else {
            bottomPartContainer.findViewById(R.id.com_pelvinex_checkout_createAccountCpfContainer).setVisibility(View.GONE);
        }
        AddressLines.setPasswordStyle(passwordEditText);
        bindErrorViews(rootView);
        // setupOptions runs here and again after every checkbox click so the options layout always
        // matches the current checkbox states.
        setupOptions(fingerprintCheckBox, rememberMeCheckBox, usernameLayout);
        layoutCheckBoxes(fingerprintCheckBox, rememberMeCheckBox);
        // Snapshots taken after setupOptions and layoutCheckBoxes so they hold the states the user
        // first sees.
        touchIdChecked = fingerprintCheckBox.isChecked();
        rememberUsernameChecked = rememberMeCheckBox.isChecked();

        final String openSansSemiBold = getResources().getString(R.string.font_open_sans_semi_bold);
        // The typeface is loaded from app assets by the name held in a string resource and applied
        // to both checkboxes.
        FontLoader fontLoader = FontLoader.getInstance(this.getContext().getAssets());
        Typeface typeface = fontLoader.getTypeface(openSansSemiBold);

        fingerprintCheckBox.setTypeface(typeface, Typeface.NORMAL);
        rememberMeCheckBox.setTypeface(typeface);
        // set data
        usernameEditText.setEnabled(false);
        usernameEditText.setText(username);
        showPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePasswordVisibility(passwordEditText, showPasswordView);
            }
        });
        fingerprintCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Calls the superclass toggle directly, then refreshes the dependent option views.
                CreateAccountFragment.super.toggleFingerPrint();
                setupOptions(fingerprintCheckBox, rememberMeCheckBox, usernameLayout);
            }
        });

        rememberMeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CreateAccountFragment.super.setRememberMeChecked(rememberMeCheckBox.isChecked());
                setupOptions(fingerprintCheckBox, rememberMeCheckBox, usernameLayout);
                CreateAccountFragment.getVisaActivity().showOrHideKeyboard(rememberMeCheckBox, false);
            }
        });
        passwordEditText.setOnFocusChangeListener(new FieldWatcher() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                // Every focus change copies the field text into password and swaps the hint;
                // validation runs only on losing focus with non-empty text.
                password = readFieldValue(passwordEditText, password);
                updateFieldHint(passwordEditText, passwordHintView, R.string.vco_createAccount_hint_createAccountPassword, R.string.vco_createAccount_hint_password_noHint, hasFocus);
                if (!hasFocus && !TextUtils.isEmpty(password)) {
                    boolean valid = validatePassword(password);
                    fieldValidity.put(passwordEditText.getId(), valid);
                }
            }
        });

        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher returns without doing anything whenever isInputEnabled() reports
                // true.
                if (isInputEnabled()) return;

                // A null cached password counts as a change, so the first character typed always
                // passes this test.
                boolean changed = password == null || !password.equals(s.toString());
                password = s.toString();

                // On the first entry, with no stored fieldValidity for the field yet, errors are set
                // only when the password already passes. Typing therefore shows no errors until
                // the field has been validated once. After that, every real change revalidates.
                if (!TextUtils.isEmpty(password) && fieldValidity.indexOfKey(passwordEditText.getId()) < 0) {
                    final ArrayList<String> errors = FormValidator2.getPasswordErrors(context, password, username);
                    if (errors.isEmpty()) {
                        validatePassword(password);
                    }
                } else if (changed) {
                    validatePassword(password);
                }
                hideError();
                // The username options slide open once the password reaches six characters, and
                // only while they are hidden, so the animation plays one time. For example, typing
                // the sixth character of "abcdef" triggers it. Cookie consent defaults to true
                // when the preference is missing.
                if (usernameContainer.getVisibility() != View.VISIBLE && s.length() >= 6) {
                    boolean isCookiePolicyAccepted = PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true);
                    if (isCookiePolicyAccepted) {
                        Animation currentAnimation = AnimationUtils.loadAnimation(VisaActivity.getInstance().getApplicationContext(), R.anim.com_pelvinex_checkout_slide_down_and_expand);
                        usernameContainer.setVisibility(View.VISIBLE);
                        usernameContainer.startAnimation(currentAnimation);
                        // When the expansion finishes, the scroll view moves to the bottom of the
                        // remember-me checkbox so the revealed options are on screen.
                        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (scrollContainer != null && rememberMeCheckBox != null) {
                                    scrollContainer.smoothScrollTo(0, rememberMeCheckBox.getBottom());
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        cpfEditText.setOnFocusChangeListener(new FieldWatcher() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                // The tax id is validated on every loss of focus, even when empty, so leaving the
                // field blank shows the missing-value error.
                cpf = readFieldValue(cpfEditText, cpf);
                updateFieldHint(cpfEditText, cpfHintView, R.string.vco_createAccount_hint_cpf_field, R.string.vco_createAccount_hint_cpf_secondary, hasFocus);
                if (!hasFocus) {
                    boolean valid = validateCpf(cpf);
                    fieldValidity.put(cpfEditText.getId(), valid);
                }
            }
        });

        // The formatter is added before the validation watcher, so it is notified of each change
        // first.
        cpfEditText.addTextChangedListener(new PhoneFormatter(cpfEditText, "BRAZIL_CPF", cpfMaxLength));
        cpfEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isInputEnabled()) {
                    return;
                }
                cpf = readFieldValueStrict(cpfEditText, cpf);
                // The length check short-circuits, so no error appears while typing. Only a value
                // of exactly 14 characters reaches validateCpf, and a valid one hands focus to the
                // password field.
                boolean valid = (cpf.length() == cpfMaxLength) && validateCpf(cpf);
                if (valid) {
                    passwordEditText.requestFocus();
                }
                hideError();
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        // bind actions
        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics2.getInstance().trackButtonClick("Create Account And Continue");
                // The country code is recomputed from the first payment card on each click,
                // independent of the country field set earlier.
                String currentCountry = AddressFormatter.getCountry(

                        ((PaymentCard) CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments().get(0)).getBillingAddress().getCountryCode()).getCountryCode();

                // Validation errors are already shown by validateForm, so the click just stops
                // here.
                if (!validateForm()) {
                    return;
                }
                // The terms dialog appears only when analytics is enabled and the card is not
                // billed in Brazil. Its outcome is handled in update under event 36, which may
                // then submit.
                if (SessionManager.getInstance().isAnalyticsEnabled() && !currentCountry.equals("BR")) {
                    showTermsDialog();
                } else {
                    submitAccount();
                }
            }
        });

        hideError();
        bindAlertViews(rootView);
        Bundle args = getArguments();
        // The same keyBytes entry is passed as all three decodeString arguments, matching
        // newInstance, so this lookup reads the argument that newInstance stored.
        byte keyLength = keyBytes[5];
        byte arrayIndex = (byte) keyLength;
        String errorMessage = args.getString(decodeString(keyLength, arrayIndex, (byte) arrayIndex).intern());
        // newInstance stores null under this key, so a message appears only if the arguments were
        // later given a non-blank value.
        if (!(AddressLines.isBlank(errorMessage))) {
            onPasswordError(errorMessage);
        }

        // The keyboard is hidden while the view is built; onResume shows it again on the focused
        // field.
        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);

        return this.rootView;
    }

    private boolean validatePassword(String password) {
        // Refreshes the cached password from the field, while the errors below are computed for
        // the password argument checked against the username.
        this.password = AddressLines.getFieldText(passwordEditText, false);

        final ArrayList<String> errors = FormValidator2.getPasswordErrors(this.context, password, this.username);
        // All password errors are joined into one message and shown on the field. The message is
        // reported to analytics on every call, including a valid one.
        String errorThrown = AddressLines.joinLines(errors);
        AddressLines.setFieldError(passwordEditText, errorThrown);
        Analytics2.getInstance().trackError("User validation error", 0, errorThrown, null);
        boolean isValid = errors.isEmpty();
        // The result is written to fieldValidity, which the first-entry check in the password
        // watcher depends on.
        fieldValidity.put(passwordEditText.getId(), isValid);
        return isValid;
    }

    final boolean validateCpf(String cpf) {
        String error = "";
        // The validator returns a code string that the switch maps to a message. For example,
        // "INSUFFICIENT" and "INVALID" both show the invalid message and give false, while an
        // unknown code gives false with an empty message.
        String validCpfErrorInfo = FormValidator2.validateTaxId(cpf);
        boolean isValid = true;
        String validCpfError = validCpfErrorInfo;
        switch (validCpfError) {
            case "REQUIRED":
                error = getString(R.string.vco_pi_error_brazilCpfMissing);
                isValid = false;
                break;
            case "INSUFFICIENT":
            case "INVALID":
                error = getString(R.string.vco_pi_error_brazilCpfInvalid);
                isValid = false;
                break;
            case "NOERROR":
                break;
            default:
                isValid = false;
                break;
        }

        // An error is set and tracked for every code except "NOERROR", so a valid value leaves the
        // field's existing error untouched.
        if (!validCpfErrorInfo.equals("NOERROR")) {
            AddressLines.setFieldError(cpfEditText, error);
            Analytics2.getInstance().trackError("User validation error", 0, error, null);
        }
        fieldValidity.put(cpfEditText.getId(), isValid);
        return isValid;
    }


    @Override

    public void onPause() {
        super.onPause();
        // The dialog is dismissed but dialogType is kept, so onResume reopens the same dialog.
        if (termsDialog != null) {
            termsDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reopens whichever dialog was showing before the pause, using the code stored by
        // showTermsDialog or showSanctionsDialog.
        if (dialogType == 100) {
            showTermsDialog();
        } else if (dialogType == 101) {
            showSanctionsDialog();
        }
        getActivity().setTitle(getString(R.string.vco_createAccount_label_createAccountTitle));
        // The window state event lets accessibility services announce the new title.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // Brazil starts on the tax id field and other countries on the password field, matching
        // the order the form expects, and the keyboard is opened for that field.
        if (country == AddressFormatter.countries.get("BR")) {
            cpfEditText.requestFocus();
            VisaActivity.getInstance().showOrHideKeyboard(cpfEditText, true);
            cpfEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        } else {
            passwordEditText.requestFocus();
            VisaActivity.getInstance().showOrHideKeyboard(passwordEditText, true);
            passwordEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        }

        Analytics.getInstance().sendDeviceData(context, "vco-m003");

    }

    @Override
    public final void onReady() {
        // Called through the listener interface; it pops the back stack by one entry.
        VisaActivity.getInstance().popBackOnce();
    }

    @Override
    public final String getPageTitle() {
        return TAG2;
    }

    public final void onPasswordError(String errorMsg) {
        try {
            // Input is switched off while the field is cleared and switched back on in the finally
            // block, so it is restored even if clearing throws.
            setInputEnabled(false);
            passwordEditText.setText(null);
            // The fieldValidity entry is removed so the next input takes the first-entry path again.
            fieldValidity.delete(passwordEditText.getId());
        } finally {
            setInputEnabled(true);
            passwordEditText.requestFocus();
        }
    }

    public final void showTermsDialog() {
        // 100 identifies the terms dialog both to the dialog and to dialogType; update compares
        // the event's int parameter against this code.
        termsDialog = CreateAccountTermsAndConditionsDialog.newInstance(100, R.string.vco_createAccount_alertTitle_termsNConditions, R.string.vco_createAccount_label_terms_n_conditions);
        termsDialog.show(VisaActivity.getInstance().getSupportFragmentManager(), "TermsAndConditionsDialog");
        dialogType = 100;
    }

    private void showSanctionsDialog() {
        termsDialog = CreateAccountTermsAndConditionsDialog.newInstance(101, R.string.vco_createAccount_alertTitle_internationalSanctions, R.string.vco_createAccount_alertMessage_internationalSanctions);
        // Both dialogs share one fragment tag, and termsDialog holds whichever was shown last so
        // onPause can dismiss it.
        termsDialog.show(VisaActivity.getInstance().getSupportFragmentManager(), "TermsAndConditionsDialog");
        dialogType = 101;
        Analytics2.getInstance().setDimension(51, "True");
    }

    final void submitAccount() {

        final boolean usernameIsEmail = FormValidator2.isValidEmail(username);

        Analytics2.getInstance().setDimension(9, usernameIsEmail ? "Email" : "Mobile");

        // clear previously stored preferences
        PrefsStore.getInstance().remove2("vco_rememberedUsername");
        PrefsStore.getInstance().remove2("vco_is_finger_print_enabled");
        // Validation runs again here because update can call submitAccount directly after a
        // dialog, without the button's check.
        if (validateForm()) {
            boolean isCookiePolicyAccepted = PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true);
            // The username is remembered only when cookie consent is present (true if the
            // preference is missing) and remember-me is checked.
            if (isCookiePolicyAccepted && rememberMeCheckBox.isChecked()) {
                PrefsStore.getInstance().putString2("vco_rememberedUsername", username);
            }
            if (fingerprintCheckBox.isChecked()) {
                PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", true);
            } else {
                PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", false);
            }
            accountModel.setRememberThisUser(rememberMeCheckBox.isChecked());
            // The tax id is sent in the phone argument only for Brazil; for other countries
            // enrollment receives null.
            final String phone = country == AddressFormatter.countries.get("BR") ? cpf : null;
            showProgress(new SignInCallback() {
                @Override
                public void onClearForm() {
                    createAccountButton.setText("");

                }

                @Override
                public void onSaveCredentials() {
                    // Enrollment starts from the progress callback, so it runs with the progress
                    // UI shown; its result returns as an EventBus event.
                    EnrollmentManager.getInstance().enroll(username, password, phone, locale, country);
                }
            });
            VisaActivity.getInstance().showOrHideKeyboard(rootView, false);
        }

        // Track user
        Analytics2.getInstance().trackCheckbox("Remember Username", rememberUsernameChecked, rememberMeCheckBox.isChecked());
        // Fingerprint choices are tracked only when fingerprint authentication is available; the
        // username choice is always tracked, valid form or not.
        if (FingerprintAuthManager.getInstance().isAvailable()) {
            Analytics2.getInstance().trackCheckbox("Touch id", touchIdChecked, fingerprintCheckBox.isChecked());
        }
    }

    final boolean validateForm() {
        password = AddressLines.getFieldText(passwordEditText, false);
        cpf = AddressLines.getFieldText(cpfEditText, false);
        // Password fieldValidity is marked false before revalidating, so a stale true never survives a
        // failed check.
        Boolean isValid = false;
        fieldValidity.put(passwordEditText.getId(), isValid);
        // both fields are validated so that every error is shown
        boolean passwordValid = validatePassword(password);
        // Countries other than Brazil skip the tax id check, so only the password decides the
        // result.
        boolean cpfValid = country == AddressFormatter.countries.get("BR") ? validateCpf(cpf) : true;
        return passwordValid && cpfValid;
    }

    @Override
    public void update(Event event) {
        int eventId = event.getEventId();
        // The button label is reset on every event, undoing the blank label that onClearForm set
        // during progress.
        createAccountButton.setText(R.string.vco_createAccount_label_create_password);
        switch (eventId) {
            case 12: {
                // The int parameter is a string resource id. The back stack is popped back to this
                // fragment before the message is shown, and the password is cleared for re-entry.
                int messageResId = event.getIntParam();
                hideProgress();
                VisaActivity.getInstance().popTillThisFragment(TAG2);
                onPasswordError(VisaActivity.getInstance().getString(messageResId));
            }
            break;
            case 15: {
                // Events 15, 16 and 17 are handled the same way: progress is hidden and the new
                // billing address id and payment instrument are cleared from the checkout data.
                hideProgress();
                CheckoutFlowData checkoutFlowData = CheckoutFlowData.getInstance();
                checkoutFlowData.setNewBillingAddressId((String) null);
                checkoutFlowData.setNewPaymentInstrument((AddressSelection) null);
            }
            break;
            case 16: {
                hideProgress();
                CheckoutFlowData checkoutFlowData = CheckoutFlowData.getInstance();
                checkoutFlowData.setNewBillingAddressId((String) null);
                checkoutFlowData.setNewPaymentInstrument((AddressSelection) null);
            }
            break;
            case 17: {
                hideProgress();
                CheckoutFlowData checkoutFlowData = CheckoutFlowData.getInstance();
                checkoutFlowData.setNewBillingAddressId((String) null);
                checkoutFlowData.setNewPaymentInstrument((AddressSelection) null);
            }
            break;
            case 36: {
                // This local dialogType shadows the field and holds the code of the dialog that
                // produced the event.
                int dialogType = event.getIntParam();
                // Only when the session country is Poland does a terms result lead on to the
                // sanctions dialog. For example, param 100 shows sanctions, and a later param 101
                // submits. Every other case submits at once.
                if (SessionManager.getInstance().getCountry() == AddressFormatter.countries.get("PL")) {
                    if (dialogType == 100) {
                        showSanctionsDialog();
                    } else {
                        submitAccount();
                    }
                } else {
                    submitAccount();
                }
                break;
            }
        }
    }

    public static CreateAccountFragment newInstance() {
        CreateAccountFragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        // Builds the key from the same keyBytes entry that onCreateView reads, so both sides use
        // one key string.
        byte keyLength = keyBytes[5];
        byte arrayIndex = (byte) keyLength;
        // The error message starts as null; onCreateView shows it only when it is non-blank.
        args.putString(decodeString(keyLength, arrayIndex, (byte) arrayIndex).intern(), null);
        fragment.setArguments(args);
        return fragment;
    }

    private static void initKeyBytes() {
        // The table's length bounds decodeString: every key position it reads must fall inside
        // this array.
        keyBytes = new byte[]{41, 1, -32, -61, -13, 0, 3, -3, 37, -38, 12};
    }

    private static String decodeString(byte keyIndex, byte beginningLetter, byte lengthSeed) {
        // Produces a string of lengthSeed*3+8 characters. The first character code is
        // beginningLetter*3+101, and each later one subtracts the next key byte, starting at index
        // keyIndex*4+4.
        int currentLetter = beginningLetter * 3 + 101;
        byte[] key = keyBytes;
        int length = lengthSeed * 3 + 8;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        // The loop reads length-1 key bytes from this index, so keyIndex*4+4+length-2 must be
        // below keyBytes.length or an ArrayIndexOutOfBoundsException is thrown.
        int keyPosition = keyIndex * 4 + 4;
        int position = 0;
        while (true) {
            // Only the low 8 bits of each running value are stored, so the value may drift outside
            // byte range without affecting earlier characters.
            decoded[position] = (byte) currentLetter;
            if (position == lastIndex) {
                // This String constructor makes each byte the low half of a char whose high half
                // is 0, so negative bytes become chars 128 to 255.
                return new String(decoded, 0);
            }
            position++;
            currentLetter -= key[keyPosition];
            keyPosition++;
        }
    }
}
