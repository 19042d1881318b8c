/*
 * Shows the account email with a button that requests a verification code, plus a collapsible
 * header that can end the purchase. The fragment registers with the EventBus in onCreate and
 * unregisters in onDestroy; when event 31 or 50 arrives, update hides the progress indicator and
 * restores the send button's label. Clicking the button shows progress with a callback that blanks
 * the button text on onClearForm and sends the login challenge on onSaveCredentials. onResume
 * staggers entry animations, and onStart sets accessibility text from the email.
 */
package com.pelvinex.internal;

import android.content.Context;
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

public class VerificationCodeFragment extends BaseFragment implements ModelListener
{
    private static String EMAIL_ARG_KEY = "emailID";

    private String email;

    /**
     * The canonical class name, returned as the page title.
     */
    private static final String TAG = VerificationCodeFragment.class
            .getCanonicalName();
    Button sendCodeButton;
    private TextView emailText;

    private LinearLayout container, rootLayout;
    private ExpandableHeader header;

    /**
     * The email travels in the arguments bundle under EMAIL_ARG_KEY; onCreate reads that bundle
     * back, so the fragment has to be built here.
     */
    public static VerificationCodeFragment newInstance(String emailID)
    {
        VerificationCodeFragment
                fragment = new VerificationCodeFragment();

        Bundle argument = new Bundle();
        argument.putString(EMAIL_ARG_KEY, emailID);

        fragment.setArguments(argument);

        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.email = this.getArguments().getString(EMAIL_ARG_KEY);
        // Paired with removeListener in onDestroy, so update receives events only between the two.
        EventBus.getInstance().addListener(this);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState )
    {
        // Inflated with a null parent, so the root's own layout parameters from the XML are not
        // applied.
        rootView = inflater
                .inflate(
                        R.layout.vco_exo_fragment_challenge_generate_verification_code,
                        null);
        sendCodeButton = (Button) rootView
                .findViewById(R.id.com_exo_visa_checkout_bt_send_code);
        emailText = (TextView) rootView
                .findViewById(R.id.com_pelvinex_checkout_tv_email_text);

        this.emailText.setText(this.email);
        sendCodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // The request only goes out through onSaveCredentials, so showProgress decides
                // whether it is sent at all.
                SignInCallback callback = new SignInCallback()
                {

                    @Override
                    public void onClearForm()
                    {

                        sendCodeButton.setText("");
                    }

                    @Override
                    public void onSaveCredentials()
                    {
                        // Sends the challenge for the username of the user held in
                        // CheckoutFlowData.
                        LoginManager.getInstance().requestLoginChallenge(
                                true,
                                CheckoutFlowData.getInstance().getVmeUser()
                                        .getUsername()
                        );
                    }
                };
                showProgress(callback);
                Analytics2.getInstance().trackButtonClick("Continue");
            }

        });

        hideError();
        hideAlert();
        bindErrorViews(rootView);

        header = (ExpandableHeader) rootView.findViewById(R.id.vco_header);


        this.container = (LinearLayout) rootView.findViewById(R.id.vco_fp_ll_container);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.rootLayout);

        final VerificationCodeFragment self = this;

        // The root layout has no height until it is laid out, so the header's maximum height is
        // set in a runnable posted to run after layout.
        rootLayout.post(new Runnable()
        {
            @Override
            public void run()
            {

                header.setMaxHeight(self.rootLayout.getHeight());

            }
        });

        header.setExpandableHeaderListener(new ExpandableHeader
                .ExpandableHeaderListener()
        {
            @Override
            public void closeButtonPressed()
            {
                Analytics2.getInstance().trackButtonClick("Close");

            }

            @Override
            public void noButtonPressed()
            {
                Analytics2.getInstance().trackButtonClick("No");

                self.container.setVisibility(View.INVISIBLE);

            }

            @Override
            public void yesButtonPressed()
            {
                // The flush comes first, so only events tracked before it are flushed; the Yes
                // click is tracked afterwards, just before purchaseCompleted.
                Analytics2.getInstance().flush();
                Analytics2.getInstance().trackButtonClick("Yes");

                VisaActivity.getInstance().purchaseCompleted(null);
            }

            @Override
            public void endOfUpAnimation()
            {
                // The container is shown before its 233 ms fade-in starts, so the animation has a
                // visible view to draw.
                self.container.setVisibility(View.VISIBLE);
                Animation slide = null;
                Context context = self.getContext();
                View view = self.container;
                slide = AnimationUtils
                        .loadAnimation(context, R.anim.vco_fade_in);
                slide.setStartOffset(0);
                slide.setDuration(233);

                view.startAnimation(slide);
                self.container.setVisibility(View.VISIBLE);
            }

            @Override
            public void endOfDownAnimation()
            {
                // INVISIBLE keeps the container's space in the layout while it is hidden.
                self.container.setVisibility(View.INVISIBLE);
            }
        });

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Progress is hidden each time the screen resumes, even if it was showing when the screen
        // was left.
        setProgressVisible(false);


        Context context = getContext();
        View view = rootView
                .findViewById(R.id.com_pelvinex_checkout_tv_get_verification_code);
        // Four views slide up in turn, each over 233 ms, with start offsets of 267, 367, 467 and
        // 567 ms, so each starts 100 ms after the one before and the last ends at 800 ms.
        Animation
                slide = AnimationUtils
                .loadAnimation(context,
                        R.anim.vco_slide_in_bottom_up_with_alpha_change
                );
        slide.setStartOffset(267);
        slide.setDuration(233);
        view.startAnimation(slide);

        context = getContext();
        view = rootView
                .findViewById(R.id.com_pelvinex_checkout_tv_get_verification_code_info);
        slide = AnimationUtils.loadAnimation(
                context,
                R.anim.vco_slide_in_bottom_up_with_alpha_change
        );
        slide.setStartOffset(367);
        slide.setDuration(233);
        view.startAnimation(slide);

        context = getContext();
        view = rootView.findViewById(R.id.com_pelvinex_checkout_tv_email_text);
        slide = AnimationUtils.loadAnimation(
                context,
                R.anim.vco_slide_in_bottom_up_with_alpha_change
        );
        slide.setStartOffset(467);
        slide.setDuration(233);
        view.startAnimation(slide);

        context = getContext();
        view = rootView.findViewById(R.id.vco_circularLayout);
        slide = AnimationUtils.loadAnimation(
                context,
                R.anim.vco_slide_in_bottom_up_with_alpha_change
        );
        slide.setStartOffset(567);
        slide.setDuration(233);
        view.startAnimation(slide);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Announces the screen to accessibility services and fills the info text's content
        // description with the email.
        rootView.announceForAccessibility(getResources().getString(R.string
                .vco_accessibility_label_confirmidentity));
        rootView.findViewById(R.id.com_pelvinex_checkout_tv_get_verification_code_info)
                .setContentDescription(String.format(
                        getResources().getString(R.string.vco_accessibility_sendVerificationCodeInformation),
                        email)
        );
    }

    @Override
    public final String getPageTitle()
    {
        return TAG;
    }

    @Override
    public void update( Event event )
    {
        int id = event.getEventId();
        switch (id)
        {
            // Both event ids end the waiting state the same way; any other id is ignored.
            case 31:
            case 50:
                this.hideProgress();
                this.sendCodeButton
                        .setText(
                                R.string.vco_common_btn_forgotPasswordSendinstructions
                        );
                break;
            default:
                break;
        }
    }

    @Override
    public final void onReady()
    {
        LoginManager.getInstance();
        LoginManager.startLoginFlow();
    }
}
