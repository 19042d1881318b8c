/*
 * Shows a screen for requesting a fresh verification code for the user id in its arguments, in
 * either the forgot-password or the OTP flow as selected by isForgotPassword. The send button uses
 * SendCodeClickListener, which reads this fragment's package-visible userId, isForgotPassword and
 * sendCodeButton fields to show progress and issue the request. The fragment listens on EventBus
 * from onCreate until onDestroy, and update ends the pending state for four event ids. An
 * ExpandableHeader, capped at the root layout's height, shows and hides the content container and
 * can end the purchase through VisaActivity.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ExpandableHeader;

public class OtpResendFragment extends BaseFragment implements ModelListener {
    private static final String TAG = OtpResendFragment.class.getCanonicalName();

    Button sendCodeButton;

    String userId;
    private TextView emailText;
    private ExpandableHeader header;

    boolean isForgotPassword;

    private LinearLayout containerLayout;
    private LinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // userId may be null; onStart substitutes an empty string in the accessibility text.
        userId = arguments.getString("userId");

        setHasOptionsMenu(true);

        EventBus.getInstance().addListener(this);

        pageName = "OTP: Code Expired";

        // getBoolean defaults to false, so a missing flag gives the "OTP: OTP Expired" page name.
        isForgotPassword = arguments.getBoolean("isForgotPassword");
        if (isForgotPassword) {
            pageName = "OTP: Code Expired";
        } else {
            pageName = "OTP: OTP Expired";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vco_exo_get_new_verification_code_fragment, null);

        sendCodeButton = (Button) rootView.findViewById(R.id.com_exo_visa_checkout_bt_send_new_code);
        emailText = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_email_text);

        emailText.setText(userId);

        hideError();
        hideAlert();
        bindErrorViews(rootView);

        header = (ExpandableHeader) rootView.findViewById(R.id.vco_header);

        containerLayout = (LinearLayout) rootView.findViewById(R.id.vco_fp_ll_container);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);

        final OtpResendFragment fragment = this;
        // Posting defers the read until after layout, when getHeight returns the measured height
        // instead of 0.
        rootLayout.post(new Runnable() {
            public void run() {
                header.setMaxHeight(fragment.rootLayout.getHeight());
            }
        });

        // "Yes" completes the purchase with a null result, while "No" and the end of the down
        // animation hide the container. The end of the up animation makes the container visible
        // and fades it in over 233 ms.
        header.setExpandableHeaderListener(new ExpandableHeader.ExpandableHeaderListener() {
            @Override
            public void yesButtonPressed() {
                Analytics2.getInstance().trackSuccess();
                Analytics2.getInstance().trackButtonClick("Yes");
                VisaActivity.getInstance().purchaseCompleted(null);
            }

            @Override
            public void noButtonPressed() {
                Analytics2.getInstance().trackButtonClick("No");
                containerLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void closeButtonPressed() {
                Analytics2.getInstance().trackButtonClick("Close");
            }

            @Override
            public void endOfUpAnimation() {
                fragment.containerLayout.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.vco_fade_in);
                anim.setStartOffset(0);
                anim.setDuration(233L);
                fragment.containerLayout.startAnimation(anim);
                fragment.containerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void endOfDownAnimation() {
                fragment.containerLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Clicks run SendCodeClickListener, which blanks this button and starts the request.
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Announces the screen title on start so screen-reader users hear which screen opened.
        rootView.announceForAccessibility(getResources().getString(R.string.vco_otp_label_loginOtpGetNewCodeTitle));

        View emailText = rootView.findViewById(R.id.com_pelvinex_checkout_tv_get_new_verification_code_info);
        // A null userId becomes an empty string before formatting.
        emailText.setContentDescription(String.format(getResources().getString(R.string.vco_accessibility_label_newVerificationCodeInfo), userId == null ? "" : userId));
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().removeListener(this);

        super.onDestroy();
    }

    @Override
    public final void onReady() {
        // Once ready, the fragment hands off to LoginManager's login flow.
        LoginManager.getInstance().startLoginFlow();
    }

    @Override
    public final String getPageTitle() {
        // Returns the canonical class name, not pageName.
        return TAG;
    }

    @Override
    public void update(Event event) {
        int eventId = event.getEventId();

        // Only these events end the pending request and restore the button label
        switch (eventId) {
            case 28:
            case 31:
            case 49:
            case 50:
                // Restores the label that SendCodeClickListener's onClearForm blanked; any other
                // event leaves progress showing.
                hideProgress();
                sendCodeButton.setText(R.string.vco_exo_otp_label_send_newcode);
                break;
            default:
                break;
        }
    }
}
