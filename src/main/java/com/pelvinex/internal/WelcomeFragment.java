/*
 * Email entry screen of a checkout flow. onCreate registers with the EventBus and shows a
 * session-expired dialog when a boolean argument is set. onCreateView inflates and wires the
 * views, and onResume re-registers, staggers the entry animations and decides whether the footer
 * links fit on one row. Continue runs submitEmail, which either marks the field invalid or stores
 * the address and starts a lookup whose outcome arrives in update(Event). The argument key is
 * rebuilt by decodeString from the static lookupBytes table, which the static initializer fills
 * before any method runs.
 */
package com.pelvinex.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ExpandableHeader;

/**
 * Welcome screen where the user enters an email address to continue.
 */
public class WelcomeFragment extends BaseFragment implements ModelListener {
    public static final String TAG = WelcomeFragment.class.getCanonicalName();
    /**
     * Static, so the open or closed state of the email info panel outlives a single view or
     * fragment instance; onCreateView restores it and toggleEmailInfo flips it.
     */
    private static boolean emailInfoShown;
    /**
     * Only decodeString reads this table, and it must be filled before newInstance, onCreate or
     * onResume build the argument key.
     */
    private static byte[] lookupBytes;
    /**
     * Read only by the branch test in onCreate.
     */
    private static int branchCounter = 1;
    private ScrollView rootLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout headerLayout;
    private ExpandableHeader header;
    private Button continueButton;
    private View dividerLine;
    private TextView cookieBannerText;
    private TextView termsLink;
    private TextView privacyLink;
    private TextView cookiesLink;
    private TextView versionText;
    private String versionName;

    /**
     * Set by ContinueListener, then replaced in submitEmail by the trimmed or empty value; the
     * lookup callback in submitEmail reads it.
     */
    String email;

    /**
     * Package-private so ContinueListener can read its text and EmailFocusListener's target
     * methods apply to it.
     */
    EditText emailField;

    private ImageButton moreInfoButton;

    /**
     * Package-private, together with merchantInfo, so MoreInfoListener can hand both to
     * toggleEmailInfo.
     */
    RelativeLayout merchantLayout;

    TextView merchantInfo;

    private RelativeLayout cookiesBanner;

    static {
        // Runs when the class initializes, so lookupBytes is set before newInstance or any
        // lifecycle method indexes it.
        initLookupBytes();
    }

    /**
     * Instantiates a new Welcome fragment.
     */

    public static WelcomeFragment newInstance(boolean mThirdPartyPurpose) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        // The key seed is one less than lookupBytes[10], and the same byte is passed as length,
        // offset and seed. onCreate and onResume repeat this exact arithmetic, so the key stored
        // here matches the key they read.
        byte seed = (byte) (lookupBytes[10] - 1);
        args.putBoolean(decodeString(seed, seed, seed).intern(), mThirdPartyPurpose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().addListener(this);

        Bundle args = getArguments();
        byte seed = (byte) (lookupBytes[10] - 1);
        // Both checks are needed: arguments are null when the fragment is built without
        // newInstance, and getBoolean returns false when the key is absent.
        if (args != null) if (getArguments().getBoolean(decodeString(seed, seed, seed).intern())) {

            final Dialog dialog;

            // With branchCounter at 1, (1 + 5) % 2 is 0, so the else branch builds the dialog.
            if ((branchCounter + 5) % 2 != 0) {
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Dismisses the dialog DialogHelper tracks as current, then clears the
                        // stored fingerprint before logging the click.
                        DialogHelper.getCurrentDialog().dismiss();
                        FlowController.getInstance().clearFingerprint();

                        Analytics2.getInstance().trackButtonClick("Ok");
                    }
                };
                // The argument layout matches the reset-password dialog in update: two listener
                // and label pairs, then a page name used for the screen.
                dialog = DialogHelper.showDialog(getContext(), R.layout.vco_exo_error_dialog,
                        R.string.vco_fp_error_session_expired,
                        R.string.vco_fp_error_session_expired_inactivity,
                        null, 0, okListener,
                        R.string.vco_common_btn_okay, "Session Expired");

            } else {
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.getCurrentDialog().dismiss();
                        FlowController.getInstance().clearFingerprint();
                        Analytics2.getInstance().trackButtonClick("Ok");
                    }
                };
                dialog = DialogHelper.showDialog(getContext(), R.layout.vco_exo_error_dialog,
                        R.string.vco_fp_error_session_expired,
                        R.string.vco_fp_error_session_expired_inactivity,
                        null, 0, okListener,
                        R.string.vco_common_btn_okay, "Session Expired");
            }

            // The dialog is shown from onCreate, before this fragment has a view, using the
            // fragment's context.
            dialog.show();

        }
        // Assigned on every creation, whether or not the dialog appeared.
        pageName = "Welcome Screen";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view. rootView
        // is inherited state that the header callbacks and submitEmail later read.
        rootView = inflater.inflate(R.layout.vco_fragment_welcome, container, false);
        continueButton = (Button) rootView.findViewById(R.id.vco_welcome_btn_continue);
        emailField = (EditText) rootView.findViewById(R.id.vco_welcome_et_email);
        moreInfoButton = (ImageButton) rootView.findViewById(R.id.vco_welcome_more_info);
        merchantLayout = (RelativeLayout) rootView.findViewById(R.id.vco_merchant);

        cookiesBanner = (RelativeLayout) rootView.findViewById(R.id.vco_cookies_banner);
        header = (ExpandableHeader) rootView.findViewById(R.id.vco_header);
        termsLink = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_terms_link);
        privacyLink = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_privacy_link);
        cookiesLink = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_cookies_link);

        rootLayout = (ScrollView) rootView.findViewById(R.id.rootLayout);
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.vco_wc_email);
        cookieBannerText = (TextView) rootView.findViewById(R.id.vco_tv_cookie_banner);

        dividerLine = rootView.findViewById(R.id.vco_rnc_view_line);
        merchantInfo = (TextView) rootView.findViewById(R.id.vco_welcome_merchant_info);
        versionText = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_version_number);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.vco_welcome_header);
        // A null typeface with BOLD keeps the default font family and makes it bold.
        continueButton.setTypeface(null, Typeface.BOLD);

        versionText.setText(getVersionText());

        // The error icon starts hidden; submitEmail shows it when the address is invalid.
        rootView.findViewById(R.id.erroricon).setVisibility(View.GONE);

        // Restores the info panel from the static flag, so a panel left open stays open when the
        // view is recreated.
        if (emailInfoShown) {
            merchantLayout.setVisibility(View.VISIBLE);
            merchantInfo.setText(R.string.vco_wc_label_email_info);
        } else {
            merchantLayout.setVisibility(View.GONE);
            merchantInfo.setText("");
        }


        moreInfoButton.setOnClickListener(new MoreInfoListener(this));

        continueButton.setOnClickListener(new ContinueListener(this));

        emailField.setOnFocusChangeListener(new EmailFocusListener(this));

        final WelcomeFragment fragment = this;

        // Posted so it runs after layout, when the scroll view has its measured height; read right
        // away, the height could still be 0.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                fragment.header.setMaxHeight(fragment.rootLayout.getHeight());
            }
        });

        // The banner gets its click listener only if the view exists and is still enabled after
        // setLinkedText.
        setLinkedText(R.string.vco_signup_label_useCookies, cookieBannerText, true, Color.WHITE);
        if ((null != cookieBannerText) && (cookieBannerText.isEnabled())) {
            cookieBannerText.setOnClickListener(new CookiesLinkListener(this));
        }
        // Analytics dimension 47 records the analytics setting as the string True or False.
        if (SessionManager.getInstance().isAnalyticsEnabled()) {
            Analytics2.getInstance();
            Analytics2.setDimension(47, "True");
        } else {
            Analytics2.getInstance();
            Analytics2.setDimension(47, "False");
        }

        bindLinkViews(rootView);

        // The cookies banner follows the same analytics setting: it is visible only when analytics
        // is enabled.
        if (SessionManager.getInstance().isAnalyticsEnabled()) {
            cookiesBanner.setVisibility(View.VISIBLE);
        } else {
            cookiesBanner.setVisibility(View.GONE);
        }

        // The No button and the end of the downward animation hide the welcome body. The end of
        // the upward animation fades it back in over 233 ms. Yes flushes analytics and then
        // completes the purchase with null.
        header.setExpandableHeaderListener(new ExpandableHeader.ExpandableHeaderListener() {
            @Override
            public void closeButtonPressed() {
                Analytics2.getInstance().trackButtonClick("Close");
            }

            @Override
            public void noButtonPressed() {
                Analytics2.getInstance().trackButtonClick("No");
                fragment.rootView.findViewById(R.id.vco_welcome_body).setVisibility(View.INVISIBLE);
            }

            @Override
            public void yesButtonPressed() {
                Analytics2.getInstance().trackButtonClick("Yes").flush();
                VisaActivity.getInstance().purchaseCompleted(null);
            }

            @Override
            public void endOfUpAnimation() {
                Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.vco_fade_in);
                fadeIn.setStartOffset(0);
                fadeIn.setDuration(233);
                fragment.rootView.findViewById(R.id.vco_welcome_body).startAnimation(fadeIn);
                fragment.rootView.findViewById(R.id.vco_welcome_body).setVisibility(View.VISIBLE);
            }

            @Override
            public void endOfDownAnimation() {
                fragment.rootView.findViewById(R.id.vco_welcome_body).setVisibility(View.INVISIBLE);
            }
        });

        // Prefills the field with the address stored on the user. A valid submitEmail writes this
        // same property, so an address the user returns to is shown again.
        String cachedEmail = CheckoutFlowData.getInstance().getVmeUser().getNotificationsEmailAddress();

        emailField.setText(cachedEmail);
        // Each view creation resets bypass authentication to false.
        SessionManager.getInstance().setBypassAuthentication(false);
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Removing before adding drops any earlier registration, such as the one from onCreate,
        // before registering again; onPause removes it once more.
        EventBus.getInstance().removeListener(this);
        EventBus.getInstance().addListener(this);

        //noinspection ResourceType
        header.setMinHeight(48);

        // Entry animations are staggered by start offset: the scroll view slides up immediately
        // over 167 ms, then the header block starts at 400 ms, the email block at 500 ms and the
        // continue button at 700 ms.
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_up);
        slideUp.setStartOffset(0);
        slideUp.setDuration(167);
        rootLayout.startAnimation(slideUp);

        Animation slideInFadeFooter =
                AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
        slideInFadeFooter.setStartOffset(400);
        slideInFadeFooter.setDuration(233);
        headerLayout.startAnimation(slideInFadeFooter);

        Animation slideInFade = AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
        slideInFade.setStartOffset(500);
        slideInFade.setDuration(233);
        emailLayout.startAnimation(slideInFade);

        Animation slideInFadeContinue =
                AnimationUtils.loadAnimation(getContext(), R.anim.vco_slide_in_bottom_up_with_alpha_change);
        slideInFadeContinue.setStartOffset(700);
        slideInFadeContinue.setDuration(333);
        continueButton.startAnimation(slideInFadeContinue);

        int lockSize = getResources().getDrawable(R.drawable.com_pelvinex_checkout_ic_lock).getIntrinsicWidth(); // to reserve size of lock icon.

        // Sums the widths of the three uppercased link labels at size 11, plus 60 for spacing. For
        // example, labels measuring 50, 60 and 55 give 225 before conversion.
        int totalLinkSize = measureTextWidth(termsLink.getText().toString().toUpperCase(), 11) + measureTextWidth(privacyLink.getText().toString().toUpperCase(), 11) + measureTextWidth(cookiesLink.getText().toString().toUpperCase(), 11) + 60;

        // The sum is treated as dip and converted to pixels, so it can be compared with the screen
        // width in pixels.
        totalLinkSize = AddressLines.dipToPixels(getContext(), totalLinkSize);

        int cardHorizontalGap = 16;
        // Width reserved for the version label: its uppercased width at size 11 plus the 16 card
        // gap, converted from dip.
        int versionSizeHorizontalGap = AddressLines.dipToPixels(getContext(), measureTextWidth(getVersionText().toUpperCase(), 11) + cardHorizontalGap);
        int height = 30;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cookiesLink.getLayoutParams();
        // Space left for the links on one row. For example, a 1080 px screen minus 200 px for the
        // version and 48 px for the lock leaves 832 px.
        int totalSpaceForLink = metrics.widthPixels - versionSizeHorizontalGap - lockSize;

        // If the links don't fit on one row, the cookies link drops below the privacy link and the
        // footer grows from 30 to 60 dip; otherwise it sits to the right of the privacy link.
        if (totalLinkSize > totalSpaceForLink) {
            int verticalMargin = 15;
            int bottomMargin = 10;
            // Only the left margin is converted from dip; the top margin of 15 and the bottom
            // margin of 10 are passed as raw pixels.
            params.setMargins(AddressLines.dipToPixels(getContext(), (float) cardHorizontalGap), verticalMargin, 0, bottomMargin);
            params.addRule(RelativeLayout.BELOW, R.id.com_pelvinex_checkout_tv_privacy_link);
            height = 60;
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, R.id.com_pelvinex_checkout_tv_privacy_link);
        }

        // The footer spans the full width, with the 30 or 60 dip height chosen above.
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AddressLines.dipToPixels(getContext(), height));

        cookiesLink.setLayoutParams(params);
        rootView.findViewById(R.id.vco_rl_footer_links).setLayoutParams(parentParams);

        Bundle args = getArguments();
        byte seed = (byte) (lookupBytes[10] - 1);

        // Same null check and key as onCreate, so a success is tracked on every resume while the
        // flag is set.
        if (args != null) if (getArguments().getBoolean(decodeString(seed, seed, seed).intern()))

            Analytics2.getInstance().trackSuccess();

        // Device data is sent on every resume, not only on the first display.
        Analytics.getInstance().sendDeviceData(getContext(), "vco-m0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        // Unregisters on pause; onResume registers again so events arrive after returning.
        EventBus.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onReady() {
        header.backButtonPressed();
    }

    @Override
    public String getPageTitle() {
        // The simple class name, which is also the name update passes to popTillThisFragment.
        return this.getClass().getSimpleName();
    }


    /**
     * Submit email.
     */
    public void submitEmail(String emailAdd) {

        // The button stays disabled while the address is handled. The invalid path re-enables it
        // at the end, and the valid path leaves it disabled until update receives an event.
        Analytics2.getInstance().trackButtonClick("Continue");
        continueButton.setEnabled(false);
        // An empty input clears email, so validation rejects it.
        if (!TextUtils.isEmpty(emailAdd)) {
            // Trimming means an address typed with surrounding spaces is validated and stored
            // without them.
            email = emailAdd.trim();
        } else {
            email = "";
        }
        // The invalid path leaves the field empty and focused, with the hint text showing the
        // error.
        if (!FormValidator2.isValidEmail(email)) {

            rootView.announceForAccessibility(getResources().
                    getString(R.string.vco_wc_accesibility_enter_email_address));

            emailField.requestFocus();

            rootView.findViewById(R.id.erroricon).setVisibility(View.VISIBLE);
            ((TextInputLayout) rootView.findViewById(R.id.input_layout_email)).setHintTextAppearance(R.style.AppTheme_TextFloatLabelAppearance_red);
            ((TextInputLayout) rootView.findViewById(R.id.input_layout_email)).setHint(getString(R.string.vco_signup_error_emailInvalid));
            // The message logged here is read back from the hint text that was just set, so the
            // log matches what the user sees.
            Analytics2.getInstance().trackError("User validation error", 0,
                    ((TextInputLayout) rootView.findViewById(R.id.input_layout_email)).getHint().toString(), null);

            // The red divider stays until the next focus change, when highlightEmailLine sets blue
            // or grey.
            dividerLine.setBackgroundColor(getResources().getColor(R.color.vco_color_true_red));

            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.com_pelvinex_checkout_shake_text);

            // The Vibrator comes from the context's system services; vibrate(300) takes a duration
            // in milliseconds.
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

            v.vibrate(300);

            emailLayout.startAnimation(shake);

            // The field is cleared after the shake starts, so the user retypes from empty.
            emailField.setText("");

            continueButton.setEnabled(true);

        } else {
            // The address is stored on the user before the lookup starts; onCreateView prefills
            // the field from the same property.
            CheckoutFlowData.getInstance().getVmeUser().setNotificationsEmailAddress(email);
            VisaActivity.getInstance().showOrHideKeyboard(rootView.findViewById(R.id.vco_welcome_et_email), false);
            final WelcomeFragment fragment = this;
            // showProgress is inherited. Its callback clears the button label and starts the
            // username lookup with fragment.email, and the result arrives later through update.
            showProgress(new SignInCallback() {
                @Override
                public void onClearForm() {
                    // update restores the continue label on every event, undoing this.
                    fragment.continueButton.setText("");
                }

                @Override
                public void onSaveCredentials() {
                    EnrollmentManager.getInstance().lookUpUserName(fragment.email);
                }
            });
            rootView.announceForAccessibility(getResources().
                    getString(R.string.vco_common_accesibility_loadingAnimation));
        }
    }


    /**
     * Highlight email line.
     *
     * @param flag whether to set the high light color or not
     */
    public void highlightEmailLine(boolean flag) {

        // Changes the existing layout params and sets them back, so the new height takes effect.
        // Heights are raw pixels: 5 when focused, 1 otherwise.
        ViewGroup.LayoutParams layoutParams = dividerLine.getLayoutParams();

        if (flag) {
            dividerLine.setBackgroundColor(getResources().getColor(R.color.vco_color_true_blue));

            layoutParams.height = 5;
        } else {
            dividerLine.setBackgroundColor(getResources().getColor(R.color.vco_color_lavender_gray));
            layoutParams.height = 1;
        }
        dividerLine.setLayoutParams(layoutParams);
    }

    @Override
    public void update(Event event) {
        // Each event, whatever its id, re-enables the button and restores the continue label,
        // undoing what submitEmail and its progress callback changed.
        continueButton.setEnabled(true);
        int eventId = event.getEventId();
        continueButton.setText(getResources().getString(R.string.vco_addAddress_btn_continue));
        // Ids 7 and 11 only hide progress. Ids 44 and 13 also return to this fragment when it
        // isn't visible, and 13 then offers a password reset. Id 14 sets flow phase 2 and then
        // handles event 4. Other ids change only the button.
        switch (eventId) {
            case 7:
            case 11:
                hideProgress();
                break;
            case 44:
                hideProgress();
                continueButton.setEnabled(true);
                if (!isVisible()) {
                    // Pops the back stack to this fragment by its simple class name, the same
                    // string getPageTitle returns.
                    VisaActivity.getInstance().popTillThisFragment(getClass().getSimpleName());
                }
                break;
            case 13:
                hideProgress();
                if (!isVisible()) {
                    VisaActivity.getInstance().popTillThisFragment(getClass().getSimpleName());
                }

                View.OnClickListener resetListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.getCurrentDialog().dismiss();
                        Analytics2.getInstance().trackButtonClick("Reset Password");
                        FlowController.getInstance().setPhase(4);
                        FlowController.getInstance().handleEvent(24);
                    }
                };

                // Unlike the session dialog in onCreate, the first listener and label slots carry
                // the reset action here, and the okay button gets no listener; show is called on
                // the returned dialog.
                DialogHelper.showDialog(getContext(), R.layout.vco_exo_error_dialog, R.string.vco_login_label_reset_your_pwd,
                        R.string.vco_login_label_reset_pwd_info, resetListener, R.string.vco_login_btn_reset_pwd
                        , null, R.string.vco_common_btn_okay, "Welcome Screen").show();


                break;
            case 14:
                hideProgress();
                // The phase is set before the event is handled, as in the reset listener, which
                // sets phase 4 before handling event 24.
                FlowController.getInstance().setPhase(2);
                FlowController.getInstance().handleEvent(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setAnnouncement(R.string.vco_wc_accesibility_screenTitle);
    }

    private String getVersionText() {
        // Rebuilds the label on each call and caches it in versionName. onCreateView displays it,
        // and onResume measures it to size the footer.
        versionName = "V " + new String("5.5.2");
        return versionName;
    }

    /**
     * Static because the flag is static. Each call switches the panel and the flag together, so a
     * later onCreateView restores the matching state.
     */
    protected static void toggleEmailInfo(RelativeLayout merchantLayout, TextView merchantInfo) {
        if (emailInfoShown) {
            merchantLayout.setVisibility(View.GONE);
            merchantInfo.setText("");
            emailInfoShown = false;
        } else {
            merchantLayout.setVisibility(View.VISIBLE);
            merchantInfo.setText(R.string.vco_wc_label_email_info);
            emailInfoShown = true;
        }
    }

    // Rebuilds a string from the lookup table
    private static String decodeString(int length, short offset, short seed) {
        // Produces length * 2 + 16 bytes. The first byte is 105 - seed * 4, and each later byte
        // adds the next table byte plus 5 to the previous value, starting at table index 4 -
        // offset * 4.
        int index = 3 - offset * 4;
        byte[] table = lookupBytes;
        int size = length * 2 + 16;
        int value = 105 - seed * 4;
        byte[] out = new byte[size];
        int pos = -1;
        int last = size - 1;
        while (true) {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                // This constructor makes each byte the low 8 bits of a char with a high byte of 0.
                return new String(out, 0);
            }
            // The running value stays an int; only the copy stored in out is narrowed to a byte,
            // wrapping values outside -128 to 127.
            value = value + table[index] + 5;
        }
    }

    /**
     * Called from the static initializer; calling it again replaces the table with a new array
     * holding the same values.
     */
    static void initLookupBytes() {
        lookupBytes = new byte[]{46, 33, -30, 69, 5, -37, 13, 9, -5, -15, 1, -6, -46, 46, -13, -12, 4, -18, -6};
    }
}
