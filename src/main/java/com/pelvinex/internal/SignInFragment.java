/*
 * Sign-in form that pre-fills a stored username, checks both fields and starts the sign-in call.
 * The fragment registers on the EventBus in onCreate and leaves it in onDestroy, and it gets the
 * sign-in result back through update(). Each field's state is stored in the inherited
 * fieldValidity map, keyed by view id. Focus listeners and text watchers keep the cached username
 * and password strings in step with the fields. attemptSignIn reads both fields again, checks
 * them, and passes a SignInCallback to showProgress; that callback calls ModelManager.signIn. A
 * type 4 update restores the button and loading state and shows an error through resetFields.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ClearableEditText;

/**
 * Sign-in screen where the user enters username and password.
 */
public class SignInFragment extends BaseFragment implements ModelObserver {
    /**
     * Returned as the page title, and used by update() to pop the back stack back to this
     * fragment.
     */
    public static final String TAG = SignInFragment.class.getCanonicalName();
    ClearableEditText passwordField;
    ClearableEditText usernameField;
    /**
     * Latest trimmed username, written by the text watcher, the focus listener, the pre-fill and
     * attemptSignIn; the sign-in callback reads it when it runs.
     */
    String username;
    private TextView forgotPasswordView;
    private Button signInButton;
    TextView usernameHintView;
    TextView passwordHintView;
    /**
     * Set in onCreate from CheckoutFlowData, so onCreateView depends on onCreate having run first.
     */
    SignInPresenter presenter;
    /**
     * Latest trimmed password; it is updated the same way as username.
     */
    String password;

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy, so the shared bus stops sending updates to a
        // destroyed fragment.
        EventBus.getInstance().addListener(this);
        presenter = CheckoutFlowData.getInstance().getSignInPresenter();
        screenName = "Sign In";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // update() ignores responses unless currentModel still holds this value, which another
        // screen may replace.
        ModelManager.getInstance().currentModel = "MODEL_SIGN_IN";
        view = inflater.inflate(R.layout.vco_fragment_signin_modal, null);
        usernameField = view.findViewById(R.id.com_pelvinex_checkout_etSignInUsername);
        passwordField = view.findViewById(R.id.com_pelvinex_checkout_etSignInPassword);
        usernameHintView = view.findViewById(R.id.com_pelvinex_checkout_tvSignInUsernameHint);
        passwordHintView = view.findViewById(R.id.com_pelvinex_checkout_tvSignInPasswordHint);
        signInButton = view.findViewById(R.id.com_pelvinex_checkout_btSignIn);
        forgotPasswordView = view.findViewById(R.id.com_pelvinex_checkout_tvSignInForgotPassword);

        AddressLines.preparePasswordField(passwordField);

        setupHeader(view); // Header
        setupFooter(view); // Footer
        /** Disable username field to prevent user from editing */
        usernameField.setEnabled(false);
        // Username hint depends on the user's country
        Country userCountry = CheckoutFlowData.getInstance() != null && CheckoutFlowData.getInstance().getCurrentLocale() != null ? CheckoutFlowData.getInstance().getCurrentLocale().getCountry() : null;
        // userCountry is null when the session or its locale is null, and then no entry matches;
        // the hint is only changed for the US, AU and CA entries, otherwise the layout's
        // own hint stays.
        if (userCountry != null && userCountry.equals(AddressFormatter.countries.get("US"))) {
        	usernameHintView.setText(R.string.vco_common_hint_emailAddress);
        } else if (userCountry != null && userCountry.equals(AddressFormatter.countries.get("AU"))) {
        	usernameHintView.setText(R.string.vco_common_hint_emailAddress);
        } else if (userCountry != null && userCountry.equals(AddressFormatter.countries.get("CA"))) {
        	usernameHintView.setText(R.string.vco_common_hint_emailAddress);
        }
        // The hint is shown whichever country branch ran, even when the layout's own text is kept.
        usernameHintView.setVisibility(View.VISIBLE);

        /** Attach scroll listener */
        view.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        passwordField.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getVisaActivity().showOrHideKeyboard(passwordField, true);
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                attemptSignIn();
                Analytics2.getInstance().trackButtonClick("Sign In");
            }
        });
        // The password is read again through applyMask on every focus change, but it is checked
        // only when the field loses focus with text in it. For example, tabbing past an empty
        // field sets no error.
        passwordField.setOnFocusChangeListener(new FieldWatcher() {
            @Override public void onFocusStateChanged(final boolean hasFocus) {
                password = applyMask(passwordField, password);
                final boolean isEmpty = TextUtils.isEmpty(password);
                if (!hasFocus && !isEmpty) {
                    validatePassword(password);
                }
                updateFieldHint(passwordField, passwordHintView, R.string.vco_signin_hint_password, 0, hasFocus);
            }
        });

        usernameField.setOnFocusChangeListener(new FieldWatcher() {
            @Override public void onFocusStateChanged(final boolean hasFocus) {
                username = applyMask(usernameField, username);
                // The masked value is written back into the field, so what is shown matches the
                // cached username.
                usernameField.setText(username);
                final boolean isEmpty = TextUtils.isEmpty(username);
                if (!hasFocus && !isEmpty) {
                    validateUsername(username);
                }
                updateUsernameHint(hasFocus);
            }
        });
        usernameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Ignores text changes while the base class suppresses watchers.
                if (isTextWatcherSuppressed()) {
                    return;
                }
                username = AddressLines.trimSafe(s.toString());
                // The first user edit after a pre-fill ends the pre-filled state.
                if (usernameField.isPrePopulated()) {
                    usernameField.setPrePopulatedFlag(false);
                }
            }
        });
        usernameField.setListener(new ClearableEditText.Listener() {
            @Override public void didClearText() {
                // Using the clear button turns off remember-this-user, which onCreateView sets to
                // true.
                presenter.setRememberThisUser(false);
            }
        });

        passwordField.addTextChangedListener(new SimpleTextWatcher() {
            @Override public void afterTextChanged(final Editable s) {
                if (isTextWatcherSuppressed()) {
                    return;
                }
                password = AddressLines.trimSafe(s.toString());
                // When the trimmed password is empty and the field has no fieldValidity entry, it
                // is checked only if checkPassword returns NOERROR; any other result leaves it
                // with no error. Any non-empty text is checked on every change.
                if (TextUtils.isEmpty(AddressLines.trimSafe(password)) && fieldValidity.indexOfKey(passwordField.getId()) < 0) {
                    if ("NOERROR".equals(FormValidator.checkPassword(password))) {
                        validatePassword(password);
                    }
                } else {
                    validatePassword(password);
                }
                isFormValid();
                // The flag is true only while the field is focused and has text. For example, "a"
                // with focus gives true, and "a" after blur gives false.
                if (password.length() > 0 && passwordField.hasFocus()) {
                    passwordField.setPrePopulatedFlag(true);
                } else {
                    passwordField.setPrePopulatedFlag(false);
                }
            }
        });
        // Pressing Done on the keyboard takes the same path as the button. Returning false leaves
        // the default editor action handling in place.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Call back for Enter on Softkeyboard
            @Override public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptSignIn();
                }
                return false;
            }
        });
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FlowController.getInstance().handleEvent(24);
                Analytics2.getInstance().trackButtonClick("Forgot Password");
            }
        });

        // Clears the form before the stored username is applied below.
        resetForm();
        String presenterUsername = presenter.getUsername();
        presenter.setRememberThisUser(true);
        usernameField.setFocusableInTouchMode(true);
        // With no stored username, focus goes to the username field. Otherwise the name is filled
        // in and checked, and focus moves to the password field with its hint shown.
        if (AddressLines.isBlank(presenterUsername)) {
            usernameField.requestFocus();
            usernameField.performClick();
        } else {
            usernameField.setPrePopulatedText(true, presenterUsername);
            username = presenterUsername;
            validateUsername(username);
            passwordField.requestFocus();
            updateFieldHint(passwordField, passwordHintView, R.string.vco_signin_hint_password, 0, true);
            passwordField.performClick();
            // This flag is cleared last, after the pre-fill and the username check have run
            // against the filled-in text.
            usernameField.setPrePopulatedFlag(false);
        }
        ModalState.getInstance().setActive(true);
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        getActivity().setTitle(getString(R.string.vco_signin_label_signInTitleSignIn));
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The validity entry is deleted before the text is cleared. That way the watcher for this
        // clear sees no entry and takes its empty-field branch, so a resumed screen does not start
        // with a stale password error.
        fieldValidity.delete(passwordField.getId());
        passwordField.setText(null);
        passwordField.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    public final void attemptSignIn() {
        resetForm();
        // The values are read straight from the fields rather than from the cached strings, so
        // they match what is currently shown.
        username = AddressLines.getTrimmedText(usernameField);
        // The presenter gets the username before it is checked, even if it turns out invalid.
        presenter.setUsername(username);
        password = AddressLines.getTrimmedText(passwordField);
        // Both checks always run, so errors for both fields can show at once before isFormValid
        // decides.
        validateUsername(username);
        validatePassword(password);
        if (isFormValid()) {
            CheckoutFlowData.getInstance().setInBackground(false);
            CheckoutFlowData.getInstance().setStartedFlow("REVIEW_CONTINUE");
            // The callback reads self.username and self.password when it runs, not at this point,
            // so later edits would be picked up.
            final SignInFragment self = this;
            showProgress(new SignInCallback() {
                @Override public void onSaveCredentials() {
                    ModelManager.getInstance().signIn(self.username, self.password);

                }

                @Override
                public void onClearForm() {
                    // Empties the button text while the request runs; update() puts the label back
                    // when a type 4 update arrives.
                    signInButton.setText("");
                }
            });
        }
    }

    @Override
    public final String getPageTitle() {
        return TAG;
    }

    /**
     * Overrides the exit to reset UX elements
     */
    @Override
    public final void onReady() {
        // Clears the back stack and resets the flow before raising event 4 and hiding the
        // keyboard.
        VisaActivity.getInstance().clearBackStack();
        FlowController.getInstance().resetFlow();
        FlowController.getInstance().handleEvent(4);
        VisaActivity.getInstance().showOrHideKeyboard(view, false);
    }

    private boolean validateUsername(final String username) {
        // The first check accepts an email or phone number against the US entry, returning NOERROR
        // or VALID_PHONE_NUMBER. If that fails, an email check against the AU entry runs. The
        // error text depends only on the second result: REQUIRED gives the required message, and
        // anything else gives the invalid message.
        String result = FormValidator.checkEmailOrPhone(username, AddressFormatter.countries.get("US"));
        boolean valid = false;
        if (result.equals("NOERROR") || result.equals("VALID_PHONE_NUMBER")) {
            valid = true;
        }
        if (!valid) {
            result = FormValidator.checkEmail(username, AddressFormatter.countries.get("AU"));
            if (result.equals("NOERROR")) {
                valid = true;
            }
        }
        if (!valid) {
            if (result.equals("REQUIRED")) {
                AddressLines.showError(usernameField, getResources().getString(R.string.vco_signin_error_usernameRequired));
            } else {
                AddressLines.showError(usernameField, getResources().getString(R.string.vco_signin_error_usernameInvalid));
            }
            fieldValidity.put(usernameField.getId(), false);
            return false;
        }
        fieldValidity.put(usernameField.getId(), true);
        return true;
    }

    final boolean validatePassword(final String password) {
        boolean valid;
        // Only REQUIRED counts as invalid. Any other result clears the error, marks the field
        // valid and returns true.
        final String validReason = FormValidator.checkPassword(password);
        switch (validReason) {
            case "REQUIRED":
                AddressLines.setError(passwordField, getString(R.string.vco_exo_hint_password));
                fieldValidity.put(passwordField.getId(), false);
                // Each REQUIRED result is also reported to analytics as a validation error.
                Analytics2.getInstance().trackError("User validation error", 0, getString(R.string.vco_exo_hint_password), null);
                valid = false;
                break;
            default:
                AddressLines.setError(passwordField, null);
                fieldValidity.put(passwordField.getId(), true);
                valid = true;
                break;
        }
        return valid;
    }

    @Override
    public final void resetFields(final String messageToBeShown) {
        super.resetFields(messageToBeShown);
        // The finally block turns loading off and refocuses the password even if one of the
        // reset steps throws.
        try {
            setLoading(false);
            // Here the text is cleared before the validity entry is deleted, which is the reverse
            // of onResume. The watcher for this clear therefore still finds an entry and checks
            // the empty password.
            passwordField.setText(null);
            fieldValidity.delete(passwordField.getId());
            view.scrollTo(0, 0);
        } finally {
            setLoading(false);
            passwordField.requestFocus();
        }
    }

    @Override public void onDestroy() {
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override public void onPause() {
        super.onPause();
    }

    /*
     * Receives updates from the data model.
     */
    @Override
    public void update(final ModelUpdate obj) {
        // Loading and the button label are restored before the guards, so they are reset even when
        // the rest of the update is ignored.
        if (obj.getType() == 4) {
            resetLoading();
            signInButton.setText(R.string.common_signin_button_text);
            // Process response and re-drawView
            // Get type of response
            ServiceResponse response = (ServiceResponse) obj.getData();
            if (VisaActivity.getInstance() == null) {
                return;
            }
            if (ModelManager.getInstance().currentModel != "MODEL_SIGN_IN") {
                return;
            }
            // When hidden, the back stack is popped down to this fragment by TAG before the error
            // is shown.
            if (!isVisible()) {
                VisaActivity.getInstance().popTillThisFragment(TAG);
            }
            // A positive message id selects the response's own string; zero or below falls back to
            // the generic error.
            if (response.getErrorMessageId() > 0) {
                resetFields(getResources().getString(response.getErrorMessageId()));
            } else {
                // Generic error message
                resetFields(getContext().getResources().getString(R.string.vco_common_error_somethingWentWrong));
            }
        }
    }

    // Picks the username hint for the current locale and refreshes the field state
    private void updateUsernameHint(final boolean hasFocus) {
        // The locale is compared by reference with three registry entries, but both results give
        // vco_common_hint_emailAddress, so every locale ends up with the same hint id.
        CheckoutLocale locale = CheckoutFlowData.getInstance().getCurrentLocale();
        int hintId = locale == LocaleRegistry.get("en-US") || locale == LocaleRegistry.get("en-CA") || locale == LocaleRegistry.get("en-AU")
                ? R.string.vco_common_hint_emailAddress : R.string.vco_common_hint_emailAddress;
        updateFieldHint(usernameField, usernameHintView, hintId, 0, hasFocus);
    }
}
