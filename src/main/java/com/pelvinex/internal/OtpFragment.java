/*
 * Shows a six-slot one-time-code screen and submits the entered code either for a forgot-password
 * check or for a login challenge, chosen by CheckoutFlowData.isChallengeFlow. Typing goes into the
 * single EditText codeInput, and a TextWatcher copies each added or removed character into the
 * digitViews slots while moving the denim highlight across lineViews. Continue joins the slots
 * into passcode and calls PasswordManager or LoginManager from a progress callback. Results arrive
 * through update, because the fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. Events 27 and 31 clear the slots and paint the lines red, and onReady hands control
 * back to sign-in.
 */
package com.pelvinex.internal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ExpandableHeader;

public final class OtpFragment extends BaseFragment implements ModelListener {
    /**
     * Slots 0 to 5, filled in onCreateView; for the newest character, the watcher writes slot
     * length minus one.
     */
    private TextView[] digitViews = new TextView[6];
    /**
     * One underline per slot; when n characters are entered and n is below 6, lineViews[n] is
     * highlighted to mark the next slot.
     */
    private View[] lineViews = new View[6];
    private EditText codeInput;
    public View line1;
    private ExpandableHeader header;
    LinearLayout body;
    Button continueButton;
    TextView digitView1;
    TextView digitView2;
    TextView digitView3;
    TextView digitView4;
    TextView digitView5;
    TextView digitView6;
    /**
     * Joined text of the six slots from the last Continue press, which the progress callbacks
     * read.
     */
    String passcode;
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    /**
     * Tapping any slot raises the keyboard for codeInput, where the characters are actually typed;
     * only line1 is recolored, whatever the current length.
     */
    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            toggleKeyboard(codeInput, true);
            line1.setBackgroundColor(getResources().getColor(R.color.vco_color_denim));
        }
    };
    private TextWatcher digitTextWatcher = new TextWatcher() {
        // Length before the current edit, captured in beforeTextChanged; comparing it with the new
        // length tells growth apart from shrinking.
        private int previousLength = 0;

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousLength = s.length();
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (previousLength < s.length()) {

                // Only the last character is shown, even if the edit added several. For example,
                // going from "12" to "123" puts "3" into digitViews[2] and highlights
                // lineViews[3].
                String number = s.length() == 1 ? s.toString() : s.toString().substring(s.toString().length() - 1);
                if (s.length() > 0) {
                    digitViews[s.length() - 1].setText(String.valueOf(number));

                    // At length 6 there is no next slot to highlight.
                    if (s.length() < 6) {
                        lineViews[s.length()].setBackgroundColor(getResources().getColor(R.color.vco_color_denim));
                    }
                }
                return;
            }

            // If the field was empty before and did not grow, there is nothing to clear.
            if (previousLength == 0) {
                return;
            }

            if (previousLength < 6) // if length was 6, then there's no line to change color
                lineViews[previousLength].setBackgroundColor(getResources().getColor(R.color.vco_color_lavender_gray));
            // Clears one slot per edit: going from "123" to "12" grays lineViews[3] and empties
            // digitViews[2].
            digitViews[previousLength - 1].setText("");
        }
    };
    private TextView resendView;
    String userId;

    public OtpFragment() {
    }

    /**
     * Create the fragment through this factory, because onCreate reads userId from the argument
     * bundle and would fail on a fragment that has none.
     */
    public static OtpFragment newInstance(String userId) {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userId = this.getArguments().getString("userId");
        pageName = "Reset Password";
        // Pairs with removeListener in onDestroy; between the two calls, bus events reach update.
        EventBus.getInstance().addListener(this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.vco_exo_verify_otp_fragment, null);
        this.codeInput = rootView.findViewById(R.id.met1);
        digitView1 = rootView.findViewById(R.id.ed1);
        digitView2 = rootView.findViewById(R.id.ed2);
        digitView3 = rootView.findViewById(R.id.ed3);
        digitView4 = rootView.findViewById(R.id.ed4);
        digitView5 = rootView.findViewById(R.id.ed5);
        digitView6 = rootView.findViewById(R.id.ed6);
        resendView = rootView.findViewById(R.id.vco_otp_tv_Resend);
        continueButton = rootView.findViewById(R.id.vco_otp_btn_continue);
        header = rootView.findViewById(R.id.vco_header);
        body = rootView.findViewById(R.id.vco_otp_body);

        line1 = rootView.findViewById(R.id.vco_otp_line1);
        line2 = rootView.findViewById(R.id.vco_otp_line2);
        line3 = rootView.findViewById(R.id.vco_otp_line3);
        line4 = rootView.findViewById(R.id.vco_otp_line4);
        line5 = rootView.findViewById(R.id.vco_otp_line5);
        line6 = rootView.findViewById(R.id.vco_otp_line6);

        registerForContextMenu(digitView1);

        // The watcher indexes these arrays, so they are filled before it is attached below.
        digitViews[0] = digitView1;
        digitViews[1] = digitView2;
        digitViews[2] = digitView3;
        digitViews[3] = digitView4;
        digitViews[4] = digitView5;
        digitViews[5] = digitView6;


        lineViews[0] = line1;
        lineViews[1] = line2;
        lineViews[2] = line3;
        lineViews[3] = line4;
        lineViews[4] = line5;
        lineViews[5] = line6;


        this.codeInput.addTextChangedListener(digitTextWatcher);

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Progress is shown before the resend, and resendCode chooses the same flow branch
                // that Continue uses.
                OtpFragment.this.setProgressVisible(true);
                resendCode();
                Analytics2.getInstance().trackLinkClick("Re-Send Code");
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The keyboard is hidden before the slots are read.
                OtpFragment.this.toggleKeyboard(rootView, false);


                // Empty slots contribute nothing, so a partial entry such as "123" is still
                // submitted; only a completely empty passcode shows the error.
                passcode = digitView1.getText().toString() +
                        digitView2.getText().toString() +
                        digitView3.getText().toString() +
                        digitView4.getText().toString() +
                        digitView5.getText().toString() +
                        digitView6.getText().toString();

                if (!TextUtils.isEmpty(passcode)) {
                    // Outside the challenge flow the code verifies the forgot-password token for
                    // userId; inside it, the code validates the login OTP with the session's
                    // account config. Both calls sit in the SignInCallback given to showProgress,
                    // and in both onClearForm blanks the button label.
                    if (!CheckoutFlowData.getInstance().isChallengeFlow()) {
                        OtpFragment.this.showProgress(new SignInCallback() {
                            @Override
                            public final void onSaveCredentials() {
                                PasswordManager.getInstance().verifyForgotPasswordToken(userId, passcode);
                            }

                            @Override
                            public final void onClearForm() {
                                continueButton.setText("");
                            }
                        });
                    } else {
                        OtpFragment.this.showProgress(new SignInCallback() {
                            @Override
                            public final void onSaveCredentials() {
                                LoginManager.getInstance().validateLoginOtp(passcode, SessionManager.getInstance().getAccountConfig());
                            }

                            @Override
                            public final void onClearForm() {
                                continueButton.setText("");
                            }
                        });
                    }
                    // Submitting drops every underline back to lavender gray.
                    setLineColor(R.color.vco_color_lavender_gray);
                    Analytics2.getInstance().trackButtonClick("Submit");
                } else {// show passcode error
                    showPasscodeError();
                }
            }
        });

        this.header.setExpandableHeaderListener(new ExpandableHeader.ExpandableHeaderListener() {

            @Override
            public final void endOfUpAnimation() {
                // Once the header finishes moving up, the body fades in over 233 ms and is made
                // visible.
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.vco_fade_in);
                anim.setStartOffset(0);
                anim.setDuration(233);
                body.startAnimation(anim);
                body.setVisibility(View.VISIBLE);
            }

            @Override
            public final void yesButtonPressed() {
                // The Yes click is tracked and flushed before VisaActivity.purchaseCompleted is
                // called with null.
                Analytics2.getInstance().trackButtonClick("Yes").flush();
                VisaActivity.getInstance().purchaseCompleted(null);
            }

            @Override
            public final void noButtonPressed() {
                Analytics2.getInstance().trackButtonClick("No");

                // INVISIBLE hides the body but keeps its layout space, unlike GONE.
                body.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void closeButtonPressed() {
                Analytics2.getInstance().trackButtonClick("Close");
            }

            @Override
            public final void endOfDownAnimation() {

            }
        });
        digitView1.setOnClickListener(digitClickListener);
        digitView2.setOnClickListener(digitClickListener);
        digitView3.setOnClickListener(digitClickListener);
        digitView4.setOnClickListener(digitClickListener);
        digitView5.setOnClickListener(digitClickListener);
        digitView6.setOnClickListener(digitClickListener);

        // Initial state: the first underline is highlighted and the keyboard is requested,
        // matching an empty codeInput.
        line1.setBackgroundColor(getResources().getColor(R.color.vco_color_denim));
        toggleKeyboard(rootView, true);
        return rootView;
    }


    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity title is set to the enter-code accessibility string on every start.
        getActivity().setTitle(getResources().getString(R.string.vco_accessibility_label_entercode));
    }

    @Override
    public void onDestroy() {
        // Pairs with addListener in onCreate, so update gets no further bus events after
        // destruction.
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus and the keyboard are requested on every resume, not only on first creation.
        codeInput.requestFocus();

        toggleKeyboard(codeInput, true);

        Context context = this.getContext();
        View view = this.rootView.findViewById(R.id.vco_otp_tv_title);
        // Entrance animations are staggered by start offset and each lasts 233 ms: the title at
        // 267 ms; the email text, did-not-receive text, resend link and vco_tv_otp at 367 ms; the
        // code row at 467 ms; and the circular layout at 567 ms.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
        animation.setStartOffset(267);
        animation.setDuration(233);
        view.startAnimation(animation);


        context = this.getContext();
        view = this.rootView.findViewById(R.id.vco_otp_tv_email);
        animation = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
        animation.setStartOffset(367);
        animation.setDuration(233);
        view.startAnimation(animation);

        context = this.getContext();
        view = this.rootView.findViewById(R.id.vco_otp_did_not_receive_email);
        animation = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
        animation.setStartOffset(367);
        animation.setDuration(233);
        view.startAnimation(animation);

        context = this.getContext();
        view = this.rootView.findViewById(R.id.vco_otp_tv_Resend);
        animation = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
        animation.setStartOffset(367);
        animation.setDuration(233);
        view.startAnimation(animation);

        context = this.getContext();
        view = this.rootView.findViewById(R.id.vco_tv_otp);
        animation = AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
        animation.setStartOffset(367);
        animation.setDuration(233);
        view.startAnimation(animation);

        context = this.getContext();
        view = this.rootView.findViewById(R.id.vco_otp);
        animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
        animation.setStartOffset(467);
        animation.setDuration(233);
        view.startAnimation(animation);

        context = this.getContext();
        view = this.rootView.findViewById(R.id.vco_circularLayout);
        animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.vco_slide_in_bottom_up_with_alpha_change);
        animation.setStartOffset(567);
        animation.setDuration(233);
        view.startAnimation(animation);

        // The clip is appended one character at a time so the watcher runs once per character and
        // fills the slots in order; appending all six at once would show only the last character.
        // It is added after any text already in codeInput.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData abc = clipboard.getPrimaryClip();
            // Only the first item of the primary clip is checked.
            ClipData.Item item = abc.getItemAt(0);
            // a six-character clipboard text is pasted as the code
            if (item.getText() != null && item.getText().length() == 6)
                for (char ch : item.getText().toString().toCharArray()) {
                    codeInput.append(String.valueOf(ch));
                }
        }
    }



    /**
     * Paints all six underlines with one color resource: gray after a submit, red on an error.
     */
    private void setLineColor(int color) {
        line1.setBackgroundColor(getResources().getColor(color));
        line2.setBackgroundColor(getResources().getColor(color));
        line3.setBackgroundColor(getResources().getColor(color));
        line4.setBackgroundColor(getResources().getColor(color));
        line5.setBackgroundColor(getResources().getColor(color));
        line6.setBackgroundColor(getResources().getColor(color));
    }

    @Override
    public final void update(Event event) {
        int eventId = event.getEventId();
        // The button label is restored for every event before the id is checked, undoing the blank
        // label that onClearForm sets.
        continueButton.setText(R.string.vco_otp_btn_confirmCode);
        switch (eventId) {
            // Ids 27 and 31 both show the passcode error and hide progress; 28 and 49 only call
            // setProgressVisible(false); 50 only hides progress; any other id changes nothing
            // beyond the label.
            case 27:
                showPasscodeError();
                hideProgress();
                break;
            case 31:
                showPasscodeError();
                hideProgress();
                break;
            case 28:
            case 49:
                setProgressVisible(false);
                break;
            case 50:
                hideProgress();
                break;
            default:
                break;
        }

    }

    @Override
    public void onReady() {
        // The keyboard is hidden before leaving this screen.
        toggleKeyboard(rootView, false);
        // Without a ManualSignInFragment in the back stack the user is routed to sign-in; otherwise the
        // flow controller is told to go back to it.
        if (VisaActivity.getInstance().getSupportFragmentManager().findFragmentByTag(ManualSignInFragment.TAG) == null) {
            LoginManager.getInstance().startLoginFlow();
        } else {
            FlowController.getInstance().onEvent(27);
        }
    }

    /**
     * Uses the same isChallengeFlow test as Continue, so a resend goes to the same manager,
     * PasswordManager or LoginManager, that later checks the code.
     */
    public final void resendCode() {

        if (!CheckoutFlowData.getInstance().isChallengeFlow()) {
            PasswordManager.getInstance().showForgotPassword(userId, true);
        } else {
            LoginManager.getInstance().requestLoginChallenge(false, userId);
        }

    }

    public final void showPasscodeError() {
        // The error icon is shown even without an activity; everything below needs an attached
        // activity for resources, strings and the vibrator.
        rootView.findViewById(R.id.erroricon).setVisibility(View.VISIBLE);

        if (getActivity() != null) {
            ((TextView) rootView.findViewById(R.id.vco_tv_otp)).setTextColor(getResources().getColor(R.color.vco_color_true_red));
            ((TextView) rootView.findViewById(R.id.vco_tv_otp)).setText(getString(R.string.vco_otp_error_passcodeInvalid));
            Analytics2.getInstance().trackError("User validation error", 0, getString(R.string.vco_otp_error_passcodeInvalid), null);

            rootView.announceForAccessibility(getString(R.string.vco_accessibility_error_passcodeInvalid));
            continueButton.setText(getResources().getString(R.string.vco_otp_btn_confirmCode));

            Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.com_pelvinex_checkout_shake_text);
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A 300 ms vibration accompanies the shake of the passcode info view.
            vibrator.vibrate(300);
            rootView.findViewById(R.id.vco_otp_passcode_info).startAnimation(shakeAnim);

            setLineColor(R.color.vco_color_true_red);

            // The slots are cleared directly and codeInput is emptied last. That setText runs the
            // watcher once, and when the previous length was under 6 it resets
            // lineViews[previousLength] to gray over the red just set; for example, four entered
            // digits leave lineViews[4] gray.
            digitView1.setText("");
            digitView2.setText("");
            digitView3.setText("");
            digitView4.setText("");
            digitView5.setText("");
            digitView6.setText("");
            codeInput.setText("");
            // Focus returns to codeInput so that retyping starts from the first slot.
            codeInput.requestFocus();
        }
    }
}
