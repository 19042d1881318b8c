/*
 * Runs the fingerprint sign-in screen. onCreateView builds the layout, wires the cancel and
 * use-password buttons, scales the fingerprint image to the screen size and decides whether
 * fingerprint sign-in can be used; onResume then starts a scan through startListening. The shared
 * authCallback handles scan results, and a match passes the remembered username to
 * LoginManager.loginWithFingerprint. Later outcomes arrive as EventBus events in update: event 4
 * plays the error animation, shows a failure dialog and restarts scanning, and event 43 plays the
 * success animations and then calls completeSignIn. Every path that stops scanning cancels
 * cancellationSignal and sets it to null.
 */
package com.pelvinex.internal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;

@TargetApi(23)
public class FingerprintFragment extends BaseFragment implements ModelListener {
    /**
     * Canonical class name, also returned as the page title.
     */
    public static final String TAG = FingerprintFragment.class.getCanonicalName();
    @Override
    public final String getPageTitle() { return TAG; }

    /**
     * These views are looked up in onCreateView and used later by the animations in update and
     * AnimationPlayer; they stay null until the view exists.
     */
    TextView sessionExpiryTitle;
    TextView noteText;
    ImageView fingerprintAnim;
    LinearLayout menuLayout;
    LinearLayout contentLayout;

    private TextView passwordButton;

    private FingerprintManagerCompat fingerprintManager;
    /**
     * Set to true only in onCreateView, after the permission, keyguard, hardware and enrollment
     * checks all pass; startListening does nothing while it is false.
     */
    private boolean fingerprintAvailable;
    /**
     * Handle for the running scan; null means no scan is running. Each stop path cancels it and
     * nulls it, so the next startListening gets a new signal.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Set only by newInstance and never put in the arguments Bundle, so a fragment recreated
     * through the empty constructor sees false. It drives the expiry text in onCreateView and
     * trackResume in onResume.
     */
    private boolean sessionExpired;
    /**
     * Records which drawable instance already has the error frame appended, so
     * getAnimationDrawable appends it at most once per instance.
     */
    private AnimationDrawable errorFrameAnimation;

    public FingerprintFragment() {
    }

    public static FingerprintFragment newInstance(boolean isSessionExpired) {
        FingerprintFragment fingerprintFragment = new FingerprintFragment();
        fingerprintFragment.sessionExpired = isSessionExpired;
        return fingerprintFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "Touch ID";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vco_fragment_fp_sign_in_content, null);

        // Register with EventBus so we can be notified of events
        EventBus.getInstance().addListener(this);

        // Wrapper for the content
        contentLayout = (LinearLayout)view.findViewById(R.id.vco_finger_print_content);

        View cancelButton = contentLayout.findViewById(R.id.vco_fp_btn_cancel);
        // The cancel and use-password buttons share the same teardown: stop any scan, release
        // FingerprintAuthManager, log the click, then pass an event to FlowController (36 here, 35
        // for the password button).
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the scanner if open
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    // Nulling the signal makes the later onPause and onDestroy skip a second
                    // cancel.
                    cancellationSignal = null;
                }
                FingerprintAuthManager.getInstance().release();
                Analytics2.getInstance().trackButtonClick("Cancel");
                FlowController.getInstance().handleEvent(36);
            }
        });

        passwordButton = (TextView) contentLayout.findViewById(R.id.vco_fp_btn_passwrd);
        passwordButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stop the scanner if open
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
                FingerprintAuthManager.getInstance().release();
                Analytics2.getInstance().trackButtonClick("Use Password");
                FlowController.getInstance().handleEvent(35);
            }
        });

        noteText = (TextView) contentLayout.findViewById(R.id.vco_fp_note);
        sessionExpiryTitle = (TextView) contentLayout.findViewById(R.id.vco_fp_session_expiry_title);
        // In session-expired mode the expiry title is shown and the note is replaced; otherwise
        // the title is GONE and takes no space.
        if (sessionExpired) {
            sessionExpiryTitle.setVisibility(View.VISIBLE);
            noteText.setText(R.string.vco_fp_error_session_expired_inactivity);
            sessionExpiryTitle.setText(R.string.vco_fp_error_session_expired);
        } else {
            sessionExpiryTitle.setVisibility(View.GONE);
        }
        menuLayout = (LinearLayout) contentLayout.findViewById(R.id.vco_fp_menu);

        // resize fingerprint animation layout  according to screen size
        fingerprintAnim = (ImageView) contentLayout.findViewById(R.id.fingerprint_anim_drawable);
        // Base height from the layout XML; it is scaled below and applied to both height and
        // width, so the image is always square.
        int heightAnimaionLayout = ((LinearLayout.LayoutParams)fingerprintAnim.getLayoutParams()).height;

        // detect screen size to adjust the FingerprintAnimDrawable layout
        int LARGE = Configuration.SCREENLAYOUT_SIZE_LARGE;
        int xLARGE = Configuration.SCREENLAYOUT_SIZE_XLARGE;
        int SMALL = Configuration.SCREENLAYOUT_SIZE_SMALL;
        double scale = 1;
        // Only the size bits of screenLayout are compared: large gives 1.5, small 0.75, xlarge 2,
        // and normal or undefined keep 1. For example, a 200 px base on an xlarge screen becomes
        // 400 x 400.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == LARGE) {
            scale = 1.5;
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == SMALL) {
            scale = 0.75;
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == xLARGE) {
            scale = 2;
        }
        // The compound assignment casts the double product back to int, truncating it: 201 px at
        // 0.75 gives 150, not 151.
        heightAnimaionLayout *= scale;
        fingerprintAnim.getLayoutParams().height = heightAnimaionLayout;
        fingerprintAnim.getLayoutParams().width = heightAnimaionLayout;

        TextView emailText = (TextView)contentLayout.findViewById(R.id.vco_et_user_email);
        // With the empty default, the XML text stays in place when no username has been
        // remembered.
        String username = PrefsStore.getInstance().getString2("vco_rememberedUsername", "");
        if(!username.isEmpty()){
            emailText.setText(username);
        }

        VisaActivity.getInstance().showOrHideKeyboard(contentLayout, false);

        // Falls back to an empty name when the profile has none, so the accessibility format
        // string still gets an argument.
        String displayName = "";
        if (SessionManager.getInstance().getProfile().getDisplayName() != null) {
            displayName = SessionManager.getInstance().getProfile().getDisplayName().trim();
        }
        //Set content description for cancel button
        String cancelAccessibility = getContext().getResources().getString(R.string.vco_signin_accesibility_cancel_vco, displayName);
        contentLayout.findViewById(R.id.vco_fp_btn_cancel).setContentDescription(cancelAccessibility);

        Context context = getActivity();
        fingerprintManager = FingerprintManagerCompat.from(context);

        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A secure keyguard (PIN, pattern or password) is one of the preconditions checked below.
        boolean isKeyguardSecure = keyguardManager.isKeyguardSecure();

        // Fingerprint sign in needs the permission, a secure keyguard, hardware and enrolled fingerprints
        if (fingerprintManager != null && context.checkSelfPermission(
                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && fingerprintManager != null && isKeyguardSecure) {
            boolean permissionGranted = false;
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null && packageManager.checkPermission(Manifest.permission.USE_FINGERPRINT, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }
            }

            // Hardware and enrollment are read once per onCreateView, so the flag stays fixed
            // until the view is created again.
            if (permissionGranted && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                fingerprintAvailable = true;
            }
        }

        // Returns the inner content layout, not the inflated root view.
        return contentLayout;
    }

    /**
     * Starts a scan with no crypto object, flags 0 and no handler. It is called from onResume and
     * after the failure event, and it returns silently when fingerprint is unavailable or the
     * permission check fails.
     */
    @TargetApi(23)
    private void startListening() {
        if (!fingerprintAvailable) {
            return;
        }

        if (fingerprintManager != null) {
            if (getActivity().checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // A signal left from an earlier scan is reused here; the stop paths null it, so
            // normally a new one is made.
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
            }

            fingerprintManager.authenticate(null, 0, cancellationSignal, authCallback, null);
        }
    }

    /**
     * Shared by every scan. Errors only go to analytics, help messages are passed to the
     * superclass and nothing else, a non-matching finger announces and animates an error, and a
     * match starts the login.
     */
    private final FingerprintManagerCompat.AuthenticationCallback authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // Analytics
            Analytics2.getInstance().trackError("User validation error", 0, errString.toString(), Integer.toString(errMsgId));
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            // report to talkback accessibility
            if (getContext() != null) {
                // getContext is null once the fragment is detached, and then the announcement is
                // skipped.
                getView().announceForAccessibility(getContext().getResources().getString(R.string.vco_fp_accesibility_invalid_finger_print));
            }

            // Analytics
            Analytics2.getInstance().trackFailure("Touch Sign In Action");

            // the fingerprint does not match  play the incorrect fingerprint animation
            AnimationDrawable animationDrawable = getAnimationDrawable(true);
            // AnimationPlayer plays the frames, including the appended error frame, and shakes the
            // note text after their summed duration.
            AnimationPlayer animationPlayer = new AnimationPlayer(animationDrawable);
            animationPlayer.start();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // report to talkback accessibility
            getView().announceForAccessibility(getContext().getResources().getString(R.string.vco_fp_label_sign_in_successful));

            // Update the last user activity
            SessionManager.getInstance().updateLastActivity();

            // Cancels the scan right after the match, so scanning stops while the login runs.
            if(cancellationSignal!=null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }

            // Analytics
            Analytics2.getInstance().setDimension(20, "Touch ID");
            Analytics2.getInstance().trackButtonClick("Touch Sign In Action");


            // the fingerprint  match  play the confirmation animation
            AnimationDrawable animationDrawable = getAnimationDrawable(false);
            // One-shot, so the confirmation frames play once and stop on the last frame.
            animationDrawable.setOneShot(true);
            animationDrawable.start();

            // set the remembered username on the user profile
            String usernameSaved = PrefsStore.getInstance().getString2("vco_rememberedUsername", null);
            // Read with a null default, so with no remembered username both the user profile and
            // the login call receive null.
            CheckoutFlowData.getInstance().getVmeUser().setUsername(usernameSaved);

            /*
            Perform login
             */
            LoginManager.getInstance().loginWithFingerprint(PrefsStore.getInstance().getString2("vco_rememberedUsername", null));

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // If the session expired, resume the analytics session
        if (sessionExpired) {
            // trackResume runs only in the session-expired variant.
            Analytics2.getInstance().trackResume();
        }

        // Scanning restarts on every resume, and onPause cancels it, so the sensor is used only
        // while the fragment is in the foreground.
        startListening();
        Analytics.getInstance().sendDeviceData(getContext(), "vco-m00");
    }

    /**
     * On the cancel path, any scan is cancelled and purchaseCancelled is always called; only the
     * back stack pop is skipped when the stack is empty.
     */
    @Override
    public final void onReady() {
        // Cancel any pending fingerprint authentication
        if(cancellationSignal!=null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }

        // Remove this Fragment off the stack, go cancel
        if (getFragmentManager().getBackStackEntryCount() > 0) { // Only pop if the back stack isn't empty
            getFragmentManager().popBackStack();
        }
        VisaActivity.getInstance().purchaseCancelled();
    }

    /**
     * Returns the ImageView background, which must be an AnimationDrawable or the cast throws.
     * mutate() returns the same object once a drawable has been mutated, so the identity check
     * against errorFrameAnimation stops the error frame from being appended twice. Success calls
     * get the drawable unchanged.
     */
    @NonNull
    private AnimationDrawable getAnimationDrawable(boolean error) {
        // load the animation
        AnimationDrawable frameAnimation = (AnimationDrawable) fingerprintAnim.getBackground().mutate();

        if (error && frameAnimation != errorFrameAnimation) {
            // append the error frame to the animation
            frameAnimation.addFrame(getResources().getDrawable(R.drawable.vco_android_touch_id_20f_0027_layer_1, null), 3);
            errorFrameAnimation = frameAnimation;
        }

        return frameAnimation;
    }

    /**
     * Wraps another AnimationDrawable and adds no frames of its own; it exists to provide start().
     * The delay before the shake is the sum of all frame durations, for example 20 frames of 40 ms
     * plus the 3 ms error frame gives 803 ms.
     */
    final class AnimationPlayer extends AnimationDrawable {
        private int totalDuration;
        AnimationDrawable drawable;

        public AnimationPlayer(AnimationDrawable animationDrawable) {
            this.drawable = animationDrawable;
            for(int i=0;i<animationDrawable.getNumberOfFrames();i++){
                // The sum is taken at construction, so frames added afterwards do not extend the
                // delay.
                totalDuration+=animationDrawable.getDuration(i);
            }
        }

        @Override
        public void start(){
            final AnimationDrawable drawable = AnimationPlayer.this.drawable;
            drawable.start();
            // new Handler() binds to the calling thread's looper, so start must run on a thread
            // that has one, such as the main thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Any exception thrown while loading or starting the shake is caught and
                    // ignored.
                    try {
                        final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.com_pelvinex_checkout_shake_text);
                        shake.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                // display the error
                                noteText.setText(getActivity().getString(R.string.vco_fp_error_no_match));
                                // The frame animation stops as the shake begins, leaving the
                                // drawable on its current frame.
                                drawable.stop();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        noteText.startAnimation(shake);
                    }
                    catch (Exception e){}

                }

            }, totalDuration);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setAnnouncement(R.string.vco_fp_accesibility_signInScreenTitle);
    }

    /**
     * EventBus callback; only event ids 4 and 43 are handled, and any other id falls through the
     * switch unchanged.
     */
    @Override
    public void update(Event event) {
        int eventId = event.getEventId();
        switch( eventId ) {
            case 4:
            {
                // the fingerprint does not match  play the incorrect fingerprint animation
                AnimationDrawable animationDrawable = getAnimationDrawable(true);
                AnimationPlayer animationPlayer = new AnimationPlayer(animationDrawable);
                animationPlayer.start();

                // show an alert and force the use to use the password
                int okButtonText = R.string.vco_common_btn_okay;
                int messageId = R.string.vco_common_error_generic;
                int titleId = R.string.vco_common_alert_signinFailureTitle;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Close the dialog
                        DialogHelper.getCurrentDialog().dismiss();

                        // Releases FingerprintAuthManager before switching to the password flow,
                        // as the password button does.
                        FingerprintAuthManager.getInstance().release();

                        // Analytics
                        Analytics2.getInstance().trackButtonClick("Use Password");

                        // Open the passwords screen
                        FlowController.getInstance().handleEvent(35);
                    }
                };
                // The dialog stays up while scanning restarts below; its OK button is the only way
                // this path moves to the password screen.
                DialogHelper.showDialog(getContext(), R.layout.vco_exo_error_dialog, titleId, messageId, null, 0, listener, okButtonText, "Sign In Error").show();

                // The old signal is cancelled and nulled so startListening builds a new one
                // instead of reusing a cancelled signal.
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
                startListening();
            }
            break;

            // Runs in three stages: the note, image and menu fade out; when the fade ends, the
            // note and image slide in while the success state is set; when the slide ends,
            // completeSignIn is called.
            case 43:
            {
                // The fingerprint matched the palyed the showing animation
                Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.vco_fade_out);
                // With fill enabled and fill-after set, the views keep their faded-out state after
                // the animation ends instead of snapping back.
                fade.setFillEnabled(true);
                fade.setFillAfter(true);
                if (noteText != null) {
                    // hide the expired  title
                    fade.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Animate the note text, basically slide  it  from bottom to up
                            final Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
                            slideIn.setFillEnabled(true);
                            slideIn.setFillAfter(true);
                            noteText.startAnimation(slideIn);
                            // One slideIn instance drives both views, and its listener is attached
                            // after startAnimation; this still works because the animation begins
                            // on the next draw pass.
                            fingerprintAnim.startAnimation(slideIn);

                            // hide the password button, the cancel button and the separator
                            slideIn.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    sessionExpiryTitle.setVisibility(View.GONE);
                                    noteText.setText(getString(R.string.vco_fp_label_sign_in_successful));
                                    fingerprintAnim.setBackground(getResources().getDrawable(R.drawable.confirmation_icon, null));
                                    menuLayout.setVisibility(View.INVISIBLE);
                                    View view = contentLayout.findViewById(R.id.linebreak);
                                    view.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Sign-in completion waits until the slide-in ends, so the
                                    // success state is visible first.
                                    LoginManager.getInstance().completeSignIn();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    noteText.startAnimation(fade);
                }
                if (fingerprintAnim != null) {
                    fingerprintAnim.startAnimation(fade);
                }
                if (menuLayout != null) {
                    menuLayout.startAnimation(fade);
                }
            }
            break;
        }
    }

    @Override
    public void onPause() {
        // Stops scanning whenever the fragment leaves the foreground; onResume starts it again.
        super.onPause();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        // Removes the listener added in onCreateView, so update is no longer called on the
        // destroyed fragment.
        EventBus.getInstance().removeListener(this);

        if (fingerprintManager != null) {
            fingerprintManager = null;
        }
    }
}
