/*
 * Runs a password-reset screen: it takes an optional email from its arguments, prefills and
 * optionally locks the email field, and on submit validates the trimmed address before asking
 * PasswordManager for a reset. The request runs inside showProgress through a SignInCallback whose
 * callbacks blank the button label and send the request. Results arrive through EventBus, which
 * the fragment joins in onCreate and leaves in onDestroy. update then restores the label, hides
 * progress and shows the message of event 28 as an alert or an inline error. onReady hands control
 * to FlowController with an event chosen by whether authentication is bypassed.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;

public class ForgotPasswordFragment extends BaseFragment implements ModelListener {

    private static String TAG = ForgotPasswordFragment.class.getCanonicalName();

    private String userId;

    private Button sendButton;
    private boolean isSignInModel;
    private TextView emailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Arguments must be set before onCreate, since a null bundle throws here; an id that fails
        // email validation becomes null, so nothing is prefilled.
        userId = getArguments().getString("userId");
        if (!FormValidator2.isValidEmail(userId)) {
            userId = null;
        }

        // A missing flag reads as false, which leaves the field editable.
        isSignInModel = getArguments().getBoolean("isSignInModel", false);

        // Registration lets update receive request results; onDestroy removes it.
        EventBus.getInstance().addListener(this);

        pageName = "Forgot Password";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vco_fragment_fp_reset, null);

        emailView = (TextView) rootView.findViewById(R.id.vco_exo_forgotpwd_tv_email);
        sendButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_forgotPassword_sendInstructions);
        bindErrorViews(rootView);
        bindAlertViews(rootView);
        bindLinkViews(rootView);

        // Prefill happens only when the argument survived validation in onCreate.
        if (!TextUtils.isEmpty(userId)) {
            emailView.setText(userId);
        }

        // Example: with isSignInModel true but no valid userId, the field stays empty and
        // therefore stays enabled.
        if (isSignInModel && emailView.getText().length() > 0) {
            //disable edittext since user entered email during sign in and it is pre-populated
            emailView.setEnabled(false);
        }

        hideError();
        hideAlert();

        // Marks the e-mail field in fieldValidity; other logic that reads fieldValidity depends on this
        // entry.
        fieldValidity.put(emailView.getId(), true);

        // A tap runs submitEmail(v) through the listener, which then logs "Send Code".
        sendButton.setOnClickListener(new ForgotPasswordClickListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleKeyboard(rootView, false);

        View layout;
        Animation anim;

        // The four entry animations are staggered 100 ms apart (offsets 267, 367, 467, 567) and
        // each lasts 233 ms, so the last one ends at 800 ms.
        layout = rootView.findViewById(R.id.vco_exo_forgotpwd_tv_reset_pwd);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
        anim.setStartOffset(267);
        anim.setDuration(233L);
        layout.startAnimation(anim);

        layout = rootView.findViewById(R.id.vco_exo_forgotpwd_tv_sendInfo);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
        anim.setStartOffset(367);
        anim.setDuration(233L);
        layout.startAnimation(anim);

        layout = rootView.findViewById(R.id.vco_exo_forgotpwd_tv_email);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
        anim.setStartOffset(467);
        anim.setDuration(233L);
        layout.startAnimation(anim);

        layout = rootView.findViewById(R.id.vco_circularLayout);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
        anim.setStartOffset(567);
        anim.setDuration(233L);
        layout.startAnimation(anim);

        // Announces a window-state change so accessibility services re-read the new screen.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(getString(R.string.vco_login_label_reset_your_pwd));
        View emailText = rootView.findViewById(R.id.vco_exo_forgotpwd_tv_sendInfo);
        // The description embeds userId, or an empty string when onCreate discarded it.
        emailText.setContentDescription(String.format(getResources().getString(R.string.vco_accessibility_label_sendVerificationCodeInfo), TextUtils.isEmpty(userId) ? "" : userId));
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().removeListener(this);

        super.onDestroy();
    }

    public final void submitEmail(View v) {
        hideError();
        hideAlert();

        // The current field text replaces any id from the arguments, so the request uses what the
        // user typed.
        userId = AddressLines.trimSafe(emailView.getText().toString());

        // For an invalid address nothing further happens; the error and alert were already cleared
        // above.
        if (FormValidator2.isValidEmail(userId)) {
            showProgress(new SignInCallback() {

                @Override
                public final void onClearForm() {
                    sendButton.setText("");
                }

                @Override
                public final void onSaveCredentials() {
                    // userId is read when the callback runs, so it is the value stored by the
                    // latest submit.
                    PasswordManager.getInstance().requestLostPassword(userId, false);
                }
            });
            v.announceForAccessibility(getContext().getResources().getString(R.string.vco_common_accesibility_loadingAnimation));
        }

    }

    @Override
    public final String getPageTitle() {
        // Returns the canonical class name, not pageName.
        return TAG;
    }

    @Override
    public final void onReady() {
        if (SessionManager.getInstance().isBypassAuthentication()) {
            FlowController.getInstance().onEvent(27);
        } else {
            FlowController.getInstance().onEvent(41);
        }
    }

    @Override
    public void update(Event event) {
        int eventId = event.getEventId();
        // Every event, handled below or not, restores the label that onClearForm blanked and hides
        // progress.
        sendButton.setText(R.string.vco_common_btn_forgotPasswordSendinstructions);
        hideProgress();
        switch (eventId) {
            case 28:
                int errorMessageId = event.getIntParam();
                // The event's int parameter is a string resource id: the not-found message goes to
                // the alert view, any other id to the error view.
                if (errorMessageId == R.string.vco_forgotPassword_error_notFound) {
                    String errorMessage = getActivity().getResources().getString(errorMessageId);
                    showAlert(errorMessage);
                } else {
                    String errorMessage = getActivity().getResources().getString(errorMessageId);
                    showError(errorMessage);
                }

                break;

            default:
                break;
        }
    }
}
