/*
 * Sign-in screen for a user whose username is already known, so only a password is entered.
 * onCreate may show a session-expired dialog, then registers for events; onCreateView takes the
 * username from the arguments or the remembered preference, wires the listeners and sets up the
 * option checkboxes; onResume registers again and plays staggered entry animations. signIn checks
 * the password, shows progress and passes the credentials to LoginManager through the progress
 * callback. Results come back through update, which re-enables the button and, for event 4, shows
 * the matching error. Argument keys are built at run time by decodeString from a static byte
 * table.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ExpandableHeader;
import com.pelvinex.checkout.widget.LinearProgress;

/**
 * Handles the Login with Username and Password.
 */
public class ManualSignInFragment extends LoginOptionsFragment implements ModelListener {

    static final String TAG = "al";
    private Button signInButton;
    private ExpandableHeader header;
    public String password;
    private TextView emailView;
    private ErrorModel pendingResponse;
    private TextView notYouView;
    /**
     * Package-private so the listener classes can read it. It is set in onCreateView from the
     * arguments, or from the remembered-username preference when the argument is empty.
     */
    String username;
    Context context;
    EditText passwordField;
    private TextView forgotPasswordView;
    private LinearProgress progressBar;
    RelativeLayout rememberContainer;
    /**
     * Package-private, like rememberMeCheckBox and rememberContainer, so the listener classes can
     * pass them to setupOptions.
     */
    CheckBox touchIdCheckBox;
    CheckBox rememberMeCheckBox;
    /**
     * These two hold the checkbox states captured once in onCreateView. signIn reports each one to
     * analytics as the previous value beside the checkbox's current state.
     */
    private boolean touchIdChecked = false;
    private boolean rememberMeChecked2 = false;
    /**
     * Filled by initKey from the static initializer. decodeString reads from it, and every
     * argument key is derived from its entry at index 10.
     */
    private static byte[] decodeKey = null;
    private static int sCycleB = 1;
    private static int sCycleA;

    /**
     * Stores the boolean under the key built from decodeKey[10] + 1 and the username under the key
     * built from -decodeKey[10]. onCreate, onResume and onCreateView rebuild these keys the same
     * way, so any change to the byte derivation must be made in every one of them.
     */
    public static ManualSignInFragment newInstance(boolean isFromPurchase, String userName) {
        ManualSignInFragment fragment = new ManualSignInFragment();
        Bundle args = new Bundle();
        byte b0 = (byte) (decodeKey[10] + 1);
        byte b1 = b0;
        args.putBoolean(decodeString(b0, b1, b1).intern(), isFromPurchase);
        byte b2 = (byte) -decodeKey[10];
        byte b3 = b2;
        args.putString(decodeString(b2, b3, b3).intern(), userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the session-expired check is skipped.
        boolean hasArguments = getArguments() != null;
        if (hasArguments) {
            sCycleA = (sCycleB + 27) % 128;
            byte b0 = (byte) (decodeKey[10] + 1);
            byte b1 = b0;
            // This uses the same key newInstance used for the boolean. When that flag is true, the
            // session-expired dialog is shown.
            if (getArguments().getBoolean(decodeString(b0, b1, b1).intern())) {
                sCycleB = (sCycleA + 53) % 128;
                Context context = this.getContext();
                // The OK button dismisses the dialog through DialogHelper's current-dialog
                // reference, clears the flow controller's fingerprint state, and logs the tap.
                View.OnClickListener okButtonClickListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        DialogHelper.getCurrentDialog().dismiss();
                        FlowController.getInstance().clearFingerprint();
                        Analytics2.getInstance().trackLinkClick("Ok");
                    }
                };
                DialogHelper.showDialog(context, R.layout.vco_exo_error_dialog, R.string.vco_fp_error_session_expired,
                        R.string.vco_fp_error_session_expired_inactivity, null, 0,
                        okButtonClickListener, R.string.vco_common_btn_okay,
                        "Session Expired").show();
            }
        }
        // Listens for sign-in result events. onPause removes this listener and onResume adds it
        // again.
        EventBus.getInstance().addListener(this);
        this.initPreferences();
        this.pageName = "Sign In";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.vco_exo_manual_signin_fragment, null);

        // Resetting bypass authentication
        SessionManager.getInstance().setBypassAuthentication(false);
        context = this.getContext();
        byte b0 = (byte) -decodeKey[10];
        byte b1 = b0;
        // Reads the username stored by newInstance under the key built from -decodeKey[10].
        this.username = this.getArguments().getString(decodeString(b0, b1, b1).intern());
        // With no username passed, the remembered one is used, or "" if none is stored. In both
        // branches the name is written back unless the remember-me flag is false, because the flag
        // defaults to true when unset. Example: argument "" and stored "x" gives username "x",
        // which is stored again.
        if (TextUtils.isEmpty(this.username)) {
            this.username = PrefsStore.getInstance().getString2("vco_rememberedUsername", "");
            if(PrefsStore.getInstance().getBoolean2("vco_remember_me_checked", true))
                PrefsStore.getInstance().putString2("vco_rememberedUsername",
                        username);
        } else if(PrefsStore.getInstance().getBoolean2("vco_remember_me_checked", true))
            PrefsStore.getInstance().putString2("vco_rememberedUsername",
                    username);
        this.emailView = (TextView) this.rootView.findViewById(R.id.vco_signIn_tv_email);
        this.notYouView = (TextView) this.rootView.findViewById(R.id.vco_signIn_tv_notYou);
        this.forgotPasswordView = (TextView) this.rootView.findViewById(R.id.vco_signIn_tv_forgot);
        this.signInButton = (Button) this.rootView.findViewById(R.id.vco_signIn_btn_continue);
        this.header = (ExpandableHeader) this.rootView.findViewById(R.id.vco_header);
        this.passwordField = (EditText) this.rootView.findViewById(R.id.vco_login_et_password);
        this.emailView.setText(this.username);
        this.signInButton.setTypeface(null, Typeface.BOLD);
        // The error icon starts hidden; showPasswordError shows it.
        this.rootView.findViewById(R.id.erroricon).setVisibility(View.GONE);
        notYouView.setContentDescription(getContext().getResources().getString
                (R.string.vco_rnc_accesibility_not_you_text, this.username));
        // Each listener class keeps a reference to this fragment and reads its package-private
        // fields when clicked.
        notYouView.setOnClickListener(new ManualSignInFragment$NotYouClickListener(this));
        forgotPasswordView.setOnClickListener(new ManualSignInFragment$ForgotPasswordClickListener(this));
        signInButton.setOnClickListener(new ManualSignInFragment$SignInClickListener(this));
        progressBar = (LinearProgress)
                rootView.findViewById(R.id.vco_linear_progress);
        rememberContainer = (RelativeLayout)
                rootView.findViewById(R.id.com_pelvinex_checkout_rlSignInUsernamePreferencesContainer);
        final ManualSignInFragment self = this;
        // Posted so the header's max height is taken after layout; before layout, getHeight
        // returns 0.
        this.rootView.findViewById(R.id.rootLayout).post(new Runnable() {
            @Override
            public final void run() {
                self.header.setMaxHeight(rootView.findViewById(R.id.rootLayout).getHeight());
            }
        });
        this.rootView.findViewById(R.id.vco_login_et_password).clearFocus();
        this.rootView.findViewById(R.id.vco_login_et_password).setOnFocusChangeListener(new View.
                OnFocusChangeListener() {
            @Override
            public final void onFocusChange (View v, boolean hasFocus){
                if (hasFocus) {
                    rootView.findViewById(R.id.vco_rnc_view_line).setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startAnimation();
                } else {
                    rootView.findViewById(R.id.vco_rnc_view_line).setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.startAnimation();
                }
            }
        });
        // The form body is hidden while the header is down or after a No answer, and fades back in
        // once the header finishes sliding up.
        this.header.setExpandableHeaderListener(new ExpandableHeader.ExpandableHeaderListener() {
            @Override
            public final void closeButtonPressed() {
                Analytics2.getInstance().trackButtonClick("Close");
            }

            @Override
            public final void noButtonPressed() {
                Analytics2.getInstance().trackButtonClick("No");
                rootView.findViewById(R.id.vco_signIn_body).setVisibility(View.INVISIBLE);
            }

            @Override
            public final void yesButtonPressed() {
                // Flushes analytics, then finishes the purchase with no result object.
                Analytics2.getInstance().trackButtonClick("Yes").flush();
                VisaActivity.getInstance().purchaseCompleted(null);
            }

            @Override
            public final void endOfUpAnimation() {
                Context context = getContext();
                View viewContent = rootView.findViewById(R.id.vco_signIn_body);
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.vco_fade_in);
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(233);
                // The view is set VISIBLE after the fade starts, so it stays shown once the 233 ms
                // animation ends.
                viewContent.startAnimation(fadeIn);
                rootView.findViewById(R.id.vco_signIn_body).setVisibility(View.VISIBLE);
            }

            @Override
            public final void endOfDownAnimation() {
                rootView.findViewById(R.id.vco_signIn_body).setVisibility(View.INVISIBLE);
            }
        });
        // Done on the keyboard runs the same steps as the Sign In button. Returning false leaves
        // the action unconsumed, so the system's default Done handling still runs.
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Analytics2.getInstance().trackButtonClick("Sign In");
                    self.password = passwordField.getText().toString();
                    signIn(password, PrefsStore.getInstance().getBoolean2("vco_remember_me_checked", false), username);
                }
                return false;
            }
        });
        touchIdCheckBox = (CheckBox) rootView.
                findViewById(R.id.com_pelvinex_checkout_cbSignInFpPreferences);
        rememberMeCheckBox = (CheckBox) rootView.
                findViewById(R.id.com_pelvinex_checkout_cbSignInRememberMePreferences);

        // setupOptions and layoutCheckBoxes come from the superclass and set the checkboxes' first
        // state, which is captured just below.
        setupOptions(touchIdCheckBox, rememberMeCheckBox, rememberContainer);

        layoutCheckBoxes(touchIdCheckBox, rememberMeCheckBox);

        // Update local variables
        touchIdChecked = touchIdCheckBox.isChecked();
        rememberMeChecked2 = rememberMeCheckBox.isChecked();

        // Click listeners are attached only after the first states are captured, so those values
        // are the starting states, not the result of a tap.
        touchIdCheckBox.setOnClickListener(new ManualSignInFragment$FingerprintClickListener(this));
        rememberMeCheckBox.setOnClickListener(new ManualSignInFragment$RememberMeClickListener(this));
        // Both checkboxes get the semi-bold font loaded through FontLoader from the app assets.
        String fontName = this.getResources().getString(R.string.font_open_sans_semi_bold);
        FontLoader fontLoader = FontLoader.getInstance(this.getContext().getAssets());
        Typeface typeface = fontLoader.getTypeface(fontName);
        touchIdCheckBox.setTypeface(typeface, Typeface.NORMAL);
        rememberMeCheckBox.setTypeface(typeface);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again after onPause removed this listener. On the first resume, it was also
        // added in onCreate.
        EventBus.getInstance().addListener(this);
        this.rootView.findViewById(R.id.vco_signIn_body).setVisibility(View.VISIBLE);
        this.header.setMinHeight(48);
        {
            // The entry is staggered. The root slides up over 167 ms. Then the email row, password
            // info, preferences container and button row slide in at 400, 500, 600 and 700 ms; the
            // first three take 233 ms and the button row takes 333 ms.
            Context context = getContext();
            View viewContent = this.rootView.findViewById(R.id.rootLayout);
            Animation slideInBottom = AnimationUtils.loadAnimation(context, R.anim.vco_slide_up);
            slideInBottom.setStartOffset(0);
            slideInBottom.setDuration(167);
            viewContent.startAnimation(slideInBottom);
        }

        {
            Context context = getContext();
            View viewContent = this.rootView.findViewById(R.id.vco_signIn_ll_email);
            Animation slideInBottom = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
            slideInBottom.setStartOffset(400);
            slideInBottom.setDuration(233);
            viewContent.startAnimation(slideInBottom);
        }

        {
            Context context = getContext();
            View viewContent = this.rootView.findViewById(R.id.vco_signIn_pwd_info);
            Animation slideInBottom = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
            slideInBottom.setStartOffset(500);
            slideInBottom.setDuration(233);
            viewContent.startAnimation(slideInBottom);
        }

        {
            Context context = getContext();
            View viewContent = this.rootView.findViewById(R.id.com_pelvinex_checkout_rlSignInUsernamePreferencesContainer);
            Animation slideInBottom = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
            slideInBottom.setStartOffset(600);
            slideInBottom.setDuration(233);
            viewContent.startAnimation(slideInBottom);
        }

        {
            Context context = getContext();
            View viewContent = this.rootView.findViewById(R.id.vco_signIn_rl_btn);
            Animation slideInBottom = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
            slideInBottom.setStartOffset(700);
            slideInBottom.setDuration(333);
            viewContent.startAnimation(slideInBottom);
        }
        // The resume is tracked only when the boolean argument from newInstance is true.
        boolean hasArguments = getArguments() != null;
        if (hasArguments) {
            sCycleB = (sCycleA + 59) % 128;
            byte b0 = (byte) (decodeKey[10] + 1);
            byte b1 = b0;
            if (getArguments().getBoolean(decodeString(b0, b1, b1).intern())) {
                sCycleA = (sCycleB + 81) % 128;
                if (sCycleA % 2 == 0) {}
                Analytics2.getInstance().trackResume();
            }
        }
        // Device data is sent on every resume, tagged with this screen's code.
        Analytics.getInstance().sendDeviceData(this.getContext(), "vco-m00");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Listener method to intercept and close the animation to handle back button.
     */
    @Override
    public final void onReady() {
        this.header.backButtonPressed();
    }

    public final String getScreenName() {
        // Uses the runtime class, so a subclass reports its own name.
        return getClass().getSimpleName();
    }

    /**
     * Validates the entered password and starts the sign-in request.
     */
    public final void signIn(String password, boolean rememberMe, final String username) {
        // Disabled first so repeated taps cannot start a second sign-in. It is enabled again below
        // on an empty password, in update when any event arrives, and in onStart.
        signInButton.setEnabled(false);

        toggleKeyboard(this.rootView, false);
        // A whitespace-only password counts as empty: "  " trims to "" and takes the error branch.
        // A valid password is passed on untrimmed.
        if (password != null && !TextUtils.isEmpty(password.trim())) {
            VisaActivity.getInstance().showOrHideKeyboard(this.rootView.findViewById(R.id.vco_login_et_password), false);

            // Reset sign up flow
            CheckoutFlowData.getInstance().setSignUpFlow(false);

            // Send event to analytics
            Analytics2.getInstance();
            // Tags analytics dimension 20 with the sign-in method used.
            Analytics2.setDimension(20, "Username/Password");

            PrefsStore.getInstance().putBoolean2("vco_is_finger_print_enabled", PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", false));

            final ManualSignInFragment self = this;
            // LoginManager is called only from the onSaveCredentials callback given to
            // showProgress, so the request starts when the progress view calls it. onClearForm
            // blanks the button label, and update restores it.
            showProgress(new SignInCallback() {
                @Override
                public final void onClearForm() {
                    self.signInButton.setText("");
                }

                @Override
                public final void onSaveCredentials() {
                    LoginManager.getInstance().loginWithPassword(username, password);
                }
            });

            rootView.announceForAccessibility(getContext().getResources().
                    getString(R.string.vco_common_accesibility_loadingAnimation));
            // The remembered username follows the flag passed in: false deletes it, true stores
            // this username.
            if (!rememberMe) {
                PrefsStore.getInstance().remove2("vco_rememberedUsername");
            } else {
                PrefsStore.getInstance().putString2("vco_rememberedUsername", username);
            }
            // Reports the state captured when the view was built together with the current state,
            // so analytics sees whether the user changed it.
            Analytics2.getInstance().trackCheckbox("Remember Username", rememberMeChecked2,rememberMeCheckBox.isChecked());
            // Send event to analytics
            if(FingerprintAuthManager.getInstance().isAvailable())
                Analytics2.getInstance().trackCheckbox("Touch id", touchIdChecked, touchIdCheckBox.isChecked());

        } else {
            showPasswordError();
            signInButton.setEnabled(true);
        }
    }

    /**
     * Shows the highlights displayed for the password field on invalid password entered.
     */
    private void showPasswordError() {
        // Gives the password field its error look: icon shown, red hint, and the progress bar
        // replaced by a red underline. It then logs the error with the field's hint text, vibrates
        // for 300 ms, shakes the password block and announces the error for accessibility.
        this.rootView.findViewById(R.id.erroricon).setVisibility(View.VISIBLE);
        ((TextInputLayout) rootView.findViewById(R.id.input_layout_password)).
                setHintTextAppearance(R.style.AppTheme_TextFloatLabelAppearance_red);
        rootView.findViewById(R.id.vco_rnc_view_line).setVisibility(View.VISIBLE);
        // The progress bar and the underline take turns: showing one goes with hiding the other.
        progressBar.setVisibility(View.GONE);
        rootView.findViewById(R.id.vco_rnc_view_line).setBackgroundColor(getResources().
                                                                                 getColor(R.color.vco_color_true_red));
        Analytics2.getInstance().trackError("User validation error", 0,
                ((TextInputLayout) rootView.findViewById(R.id.input_layout_password)).
                                                                                             getHint().toString(), null);
        Animation shakeTextAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.com_pelvinex_checkout_shake_text);
        Vibrator vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
        rootView.findViewById(R.id.vco_signIn_pwd_info).startAnimation(shakeTextAnimation);
        rootView.announceForAccessibility(getResources().
                getString(R.string.vco_signin_accesibility_wrongPasswordEntered));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enabled on each start, so a sign-in that disabled the button before the screen
        // stopped does not leave it disabled.
        this.signInButton.setEnabled(true);
        // Announces the screen title, with the username filled in, for accessibility.
        setAnnouncement(getResources().getString(R.string.vco_signin_accesibility_manualSigninScreenTitle, username));
        header.findViewById(R.id.vco_header_right_btn).setContentDescription(getResources().
                                                                                                getString(R.string.vco_common_accesibility_closeButton));

    }

    @Override
    public void onPause() {
        // Registered again in onResume, so a fragment resumed after a pause gets its events.
        EventBus.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void update(Event event) {
        // Every event re-enables the button and restores its label, including events other than 4.
        // This undoes signIn's disable and onClearForm's blank label.
        this.signInButton.setEnabled(true);
        this.signInButton.setText(R.string.vco_signin_btn_signIn);
        // Event id 4 reports a failed authentication
        if (event.getEventId() == 4) {
            hideProgress();
            hideError();
            this.signInButton.setText(getResources().getString(R.string.vco_signin_btn_signIn));
            // Event 4 must carry an ErrorModel. Its message string picks the case below, and its
            // code is passed to the dialogs as the message resource id.
            final ErrorModel errorModel = (ErrorModel) event.getObject();
            String errorType = errorModel.getMessage();
            int message = errorModel.getCode();
            int title = R.string.vco_common_alert_signinFailureTitle;
            final ManualSignInFragment self = this;
            ((EditText) rootView.findViewById(R.id.vco_login_et_password)).setText("");
            // A message type not listed here only gets the hidden progress, the cleared error and
            // the emptied field.
            switch (errorType) {
                case "SIGNIN_FAILURE":
                    showPasswordError();
                    break;
                case "LOGIN_N_1":
                    // This sends event 24 without changing the phase. The temporary-lock case sets
                    // phase 4 first.
                    View.OnClickListener retryLoginListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            DialogHelper.getCurrentDialog().dismiss();
                            Analytics2.getInstance().trackLinkClick("Reset Password");
                            FlowController.getInstance().handleEvent(24);
                        }
                    };
                    DialogHelper.showDialog(self.getContext(), R.layout.vco_exo_error_dialog,
                            R.string.vco_login_label_forgot_pwd_ques,
                            message, retryLoginListener, R.string.vco_login_btn_forgot_pwd,
                            null, R.string.vco_common_btn_okay,
                            "Did you forget your password").show();
                    break;
                case "ACCOUNT_LOCKED_TEMP":
                    View.OnClickListener resetPasswordListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            DialogHelper.getCurrentDialog().dismiss();
                            Analytics2.getInstance().trackLinkClick("Reset Password");
                            FlowController.getInstance().setPhase(4);
                            FlowController.getInstance().handleEvent(24);
                        }
                    };
                    DialogHelper.showDialog(self.getContext(), R.layout.vco_exo_error_dialog,
                            R.string.vco_login_label_reset_your_pwd, message,
                            resetPasswordListener, R.string.vco_login_btn_reset_pwd,
                            null, R.string.vco_common_btn_okay,
                            "Sign In Account Temporarily Locked").show();
                    break;
                case "ACCOUNT_LOCKED_PERM":
                    View.OnClickListener contactSupportListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            AddressLines.sendEmail("", "", (getContext()));
                            DialogHelper.getCurrentDialog().dismiss();
                            Analytics2.getInstance().trackLinkClick("Customer Support");
                        }
                    };
                    DialogHelper.showDialog(self.getContext(), R.layout.vco_exo_error_dialog,
                            R.string.vco_login_label_contact_cust_support,
                            message, contactSupportListener,
                            R.string.vco_login_btn_cust_support, null,
                            R.string.vco_common_btn_okay,
                            "Sign In Account Completely Locked").show();
                    break;
            }
            // Cleared after any event-4 failure, whatever its type.
            this.pendingResponse = null;
        }
    }

    /**
     * Fills the static table that decodeString reads. It is called once, from the static
     * initializer.
     */
    private static void initKey() {
        decodeKey = new byte[] {
                83, -34, 47, 126, -5, 37, -13, -9, 5, 15, -1, 6, 46, -46, 13, 12, -4, 18, 6, -3, 17, -3, 2
        };
    }

    /**
     * Builds a string one byte at a time. a sets the start index (a * 15 + 4), b sets the length
     * (16 - b * 11), and c sets the first byte (105 - c * 4). Each later byte is the previous one
     * minus the table entry at the current index, plus 5, and the index then moves up by one.
     */
    private static String decodeString(byte a, byte b, byte c) {
        int limit = b * 11;
        int index = a * 15;
        int key = c * 4;
        // The length must be at least 1: a negative size fails at allocation, and an empty buffer
        // fails on the first write.
        byte[] buffer = new byte[16 - limit];
        limit = buffer.length - 1;
        index += 4;
        int i = 0;
        key = 105 - key;
        while (true) {
            // The first byte is written before any table read, so a length of 1 reads no table
            // entry.
            buffer[i] = (byte)key;
            if (i == limit) {
                break;
            }
            byte b0 = decodeKey[index];
            i += 1;
            sCycleB = (sCycleA + 83) % 128;
            // key is an int and may leave the byte range; the cast at the write keeps only its low
            // 8 bits.
            key = key - b0 + 5;
            index += 1;
        }
        // This constructor takes a high byte of 0, so each char is the unsigned value of its byte,
        // from 0 to 255.
        return new String(buffer, 0);
    }

    static {
        // Runs before any static method, so the table is ready for newInstance and for every key
        // lookup.
        initKey();
    }
}
