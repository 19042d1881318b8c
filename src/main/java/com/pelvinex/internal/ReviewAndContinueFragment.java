/*
 * Shows the checkout review screen: a heading naming the user or merchant, a card carousel, and
 * either a shipping address carousel or the selected card's billing address, above a Continue, Pay
 * or Add Card button. onCreateView builds the heading and the one-off confirmation banner, and
 * onResume calls setupCarousels, which rebuilds the child carousels from the shared flow data and
 * sets the amount and button text from the purchase info. The carousels and other collaborators
 * call back through setLoading, setVisible and onResponse, and cardValid and addressValid together
 * decide whether the button is enabled. Event-bus updates arrive in update between registration in
 * onCreate and removal in onDestroy, and they restore the button text and refresh the carousels or
 * the billing address. Pressing the button runs updateWalletServicesCall, which shows progress and
 * sends the selected card and address with the stored intent id.
 */
package com.pelvinex.internal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.FundingOption;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.widget.progressbar.CircularLayout;

import java.util.List;

/**
 * Acts as the listener for its child carousels and the event bus, and keeps no purchase state of
 * its own beyond cached flags: purchase details come from SessionManager, and flow state comes
 * from CheckoutFlowData.
 */
public class ReviewAndContinueFragment extends BaseFragment implements ModelListener, ValidationListener, ResponseHandler {

    static final String TAG = "ao";

    /**
     * Holds the fully qualified class name, which getPageTitle returns instead of a display
     * string.
     */
    private static String CLASS_NAME = ReviewAndContinueFragment.class.getCanonicalName();

    @Override
    public final String getPageTitle() {
        return CLASS_NAME;
    };

    /** The continue button. */
    Button continueButton;
    /** The address carousel fragment. */
    AddressCarouselFragment addressCarouselFragment;
    /** The card carousel fragment. */
    CardCarouselFragment cardCarouselFragment;
    /** The address view. */
    private View billingAddressView;

    /** The intent id. */
    String intentId;
    /** Whether the purchase requires a shipping address. */
    boolean shippingAddressRequired = false;

    /** The container for the amount and currency. */
    private View amountContainer;

    /** Flag to indicate sign up confirmation message is showing. */
    private boolean showingConfirmation;

    /** The relative layout to hold the confirmation notice. */
    private RelativeLayout confirmNotification;

    /**
     * The text view inside confirmNotification that receives the sign-up or password-change banner
     * message.
     */
    private TextView confirmationText;

    /**
     * Set on each button press to one of the three review-action labels and used as the analytics
     * screen name.
     */
    String pendingMessage;

    /**
     * Cleared whenever onCreateView starts a banner message.
     */
    private boolean animationPending;

    /**
     * The heading above the card carousel, relabelled for card details or card selection depending
     * on the flow.
     */
    private TextView payWithText;

    /**
     * The heading above the address area, switched to the billing address label when no shipping
     * address is needed.
     */
    private TextView shipToText;
    /**
     * Shows either the styled heading built by styleMerchantName or the purchase's review message.
     */
    private TextView merchantNameText;
    /**
     * Receives the logo resource from the user profile when its id is non-zero.
     */
    private ImageView merchantLogo;

    /** The visa activity. */
    VisaActivity activity;

    /** The checkout session. */
    private CheckoutFlowData session;
    /** Flag for a validated address. */
    private boolean addressValid = true;

    /** Flag for a validated card. */
    private boolean cardValid = true;

    private AlertDialog alertDialog = null;

    /**
     * Return a new instance of this fragment.
     *
     * @return the new fragment
     */
    public static ReviewAndContinueFragment newInstance() {
        // Takes no arguments because every piece of state is read from the session singletons
        // during the lifecycle callbacks.
        return new ReviewAndContinueFragment();
    }

    /**
     * onCreate.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the hosting activity singleton, which is later used for string lookups, text
        // fitting and toasts.
        activity = VisaActivity.getInstance();
        // Registers for bus events, so update can be called from here until onDestroy removes the
        // listener.
        EventBus.getInstance().addListener(this);
        setHasOptionsMenu(true);
        // The page name is later passed to confirmExit in onReady and is set again in onResume.
        pageName = "Review";
    }

    /**
     * Inflate the root view, set button clicks and saved data.
     *
     * @return the created view
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited from the base fragment, and every later view lookup in this class
        // goes through it.
        rootView = inflater.inflate(R.layout.vco_fragment_review_and_continue, null);

        confirmNotification = (RelativeLayout) rootView.findViewById(R.id.com_pelvinex_checkout_rl_confirm_notification);
        confirmationText = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_confirmation);
        continueButton = (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_rc_pay_continue);
        merchantLogo = (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_rc_merchantlogo);
        merchantNameText = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_merchant_name);
        payWithText = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_pay_with);
        shipToText = (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_ship_to);
        amountContainer = rootView.findViewById(R.id.com_pelvinex_checkout_llAmountContainer);
        billingAddressView = rootView.findViewById(R.id.com_pelvinex_checkout_rl_billing_address);
        // Read once per view creation. It decides between the address carousel and the billing
        // address view, and whether addressValid can disable the button.
        shippingAddressRequired = SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired();
        String merchantName = getMerchantName();
        Profile userProfile = SessionManager.getInstance().getProfile();
        // The display name is trimmed so that a name made only of spaces counts as blank in the
        // checks below.
        String userName = "";
        if(userProfile.getDisplayName() !=null){
            userName = userProfile.getDisplayName().trim();
        }

        boolean isUserNameAvailable = !AddressLines.isBlank(userName);
        boolean isMerchantNameAvailable = !AddressLines.isBlank(merchantName);

        // The heading is chosen in priority order: logo with user name, logo alone, user name
        // alone, merchant name, and finally nothing. For example, with logo id 0, a display name
        // of "  " (blank after trimming) and a non-blank merchant name, only the styled merchant
        // name is shown.
        boolean showMerchantLogo = false;
        boolean showMerchantNameText = false;
        boolean hideRnCMerchantProfileSection = false;
        // A resource id of 0 is not a valid Android resource, so it means the profile has no logo.
        if (userProfile.getLogoResourceId() != 0) {
            merchantLogo.setImageResource(userProfile.getLogoResourceId());

            if (isUserNameAvailable) {
                merchantNameText.setText(styleMerchantName(userName));
                ViewUtils.fitTextSize(activity, merchantNameText);
                showMerchantLogo = true;
                showMerchantNameText = true;
            } else {
                showMerchantLogo = true;
            }
        } else if (isUserNameAvailable) {
            // Showing User name
            merchantNameText.setText(styleMerchantName(userName));
            ViewUtils.fitTextSize(activity, merchantNameText);
            showMerchantNameText = true;

        } else if (isMerchantNameAvailable) {
            merchantNameText.setText(styleMerchantName(merchantName));
            ViewUtils.fitTextSize(activity, merchantNameText);
            showMerchantNameText = true;
        } else {
            hideRnCMerchantProfileSection = true;
        }

        if (showMerchantLogo) {
            merchantLogo.setVisibility(View.VISIBLE);
        } else {
            merchantLogo.setVisibility(View.GONE);
        }

        if (showMerchantNameText) {
            merchantNameText.setVisibility(View.VISIBLE);
        } else {
            merchantNameText.setVisibility(View.GONE);
        }

        // When there is nothing to show, the logo is made INVISIBLE rather than GONE, so it still
        // takes up its space in the layout while the name text collapses.
        if (hideRnCMerchantProfileSection) {
            merchantNameText.setVisibility(View.GONE);
            merchantLogo.setVisibility(View.INVISIBLE);
        }
        
        // A review message from the purchase info replaces the heading text.
        if (!TextUtils.isEmpty(SessionManager.getInstance().getPurchaseInfo().getReviewMessage())) {
            merchantNameText.setText(SessionManager.getInstance().getPurchaseInfo().getReviewMessage());
            // The text is forced visible even if the branches above hid it, so a non-empty review
            // message is always shown.
            merchantNameText.setVisibility(View.VISIBLE);
        }

        bindErrorViews(rootView);
        // The cached session is replaced again in setupCarousels on every resume.
        session = CheckoutFlowData.getInstance();

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All work for the press happens in updateWalletServicesCall, which is also the
                // positive action of the add-a-card dialog.
                updateWalletServicesCall();
            }

        });

        billingAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the carousel has no selection, the default payment instrument is used
                // instead. The stored current selection is updated only when one of the two
                // exists, and event 11 is sent in every case.
                PaymentCard paymentCard = cardCarouselFragment.getSelectedCard();

                if (paymentCard == null) {
                    paymentCard = CheckoutFlowData.getInstance().getDefaultPaymentInstrument();
                }

                if (paymentCard != null) {
                    CheckoutFlowData.getInstance().setCurrentlySelectedPi(paymentCard);
                }

                FlowController.getInstance().handleEvent(11);
            }
        });

        // The sign-up banner needs stored user data marking a new user, and it is skipped for
        // shell accounts. Otherwise a pending password-change flag shows its own banner.
        if (CheckoutFlowData.getInstance().getUserData() != null && CheckoutFlowData.getInstance().getUserData().isNewUser() && !session.isShellAccount()) {
            // onResume clears this flag again, unless the session is a shell account.
            showingConfirmation = true;
            animationPending = false;

            AnimationHelper.showMessage(getActivity(), R.anim.com_pelvinex_checkout_slide_in_to_out, confirmNotification, confirmationText, getActivity()
                    .getResources().getString(R.string.vco_common_label_signUpConfirmation));

        } else if (session.isPasswordChanged()) {
            animationPending = false;

            AnimationHelper.showMessage(getActivity(), R.anim.com_pelvinex_checkout_slide_in_to_out, confirmNotification, confirmationText, getActivity()
                    .getResources().getString(R.string.vco_rnc_alertMessage_passwordChangeSuccess));
            // The flag is reset so the password-change banner appears only once.
            session.setPasswordChanged(false);
        }

        session.setShellAccountError("");

        // The return value of the base call is ignored; this method returns its own rootView.
        super.onCreateView(inflater, container, savedInstanceState);

        // Clearing the user data means a later onCreateView no longer sees a new user, so the
        // sign-up banner is not shown twice.
        CheckoutFlowData.getInstance().setUserData(null);

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the base teardown, so this fragment receives no more bus
        // events once it is destroyed.
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Retrieves the merchant name from the intent data.
     *
     * @return the merchant name
     */
    private static String getMerchantName() {
        IntentData intentData;
        // Any exception in the chain, such as from missing intent data or merchant config,
        // produces null instead of failing view creation.
        try {
            intentData = CheckoutFlowData.getInstance().getIntentData();
            return intentData.getIntentCreateResponse().getMerchantConfig().getDisplayName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds the bold formatting to the merchant name in the r and c sub heading.
     *
     * @param merchantName
     *            the merchant name
     * @return the spannable merchant name
     */
    private SpannableString styleMerchantName(String merchantName) {
        String totalString;

        // The review action picks the sentence template: one for adding a card, one for paying,
        // and a default one. Each template embeds the name as its argument.
        if (SessionManager.getInstance().getPurchaseInfo().getUserReviewAction().equals("Add Card to Merchant")) {
            totalString = getString(R.string.vco_rnc_label_merchantNameAddCard, merchantName);
        } else if (SessionManager.getInstance().getPurchaseInfo().getUserReviewAction().equals("Pay")) {
            totalString = getString(R.string.vco_rnc_hint_digitalCheckout, merchantName);
        } else {
            totalString = getString(R.string.vco_rnc_label_merchantName, merchantName);
        }

        SpannableString spannableString = new SpannableString(totalString);
        // Only the first occurrence of the name is made bold. For example, if the formatted text
        // places "Shop" at index 8, the span covers 8 to 12.
        int start = totalString.indexOf(merchantName);
        int end = start + merchantName.length();
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * onStart
     */

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The review page name is set again before the base resume runs.
        pageName = "Review";
        super.onResume();

        // Hides the keyboard, which may still be open from a previous input screen.
        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);

        // The sign-up banner flag lasts only until the first resume, except for shell accounts.
        if (showingConfirmation && !session.isShellAccount()) {
            showingConfirmation = false;
        }

        // Check for changes to the address/card data
        setupCarousels();

        // The title depends on whether shipping is required. The window-state accessibility event
        // makes screen readers announce the new title, and the Continue button then gets focus.
        getActivity().setTitle(shippingAddressRequired ? getString(R.string.vco_rnc_accessibility_title) : getString(R.string.vco_rnc_accessibility_titleDigitalFlow));
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        continueButton.requestFocus();
    }

    /**
     * Sets up the carousels.
     */
    private void setupCarousels() {
        // Reloaded on each call, so the carousels reflect flow data changed by other screens or by
        // delete events.
        session = CheckoutFlowData.getInstance();
        IntentData intentData = session.getIntentData();
        // Without intent data nothing is rebuilt, and intentId keeps its previous value.
        if (intentData != null) {
            // Stored for updateWalletServicesCall, which passes it to updateIntent.
            intentId = intentData.getIntentCreateResponse().getIntentId();

            // Set up the card carousel
            cardCarouselFragment = CardCarouselFragment.newInstance(this);
            // A new card carousel instance replaces any earlier one each time this runs, so the
            // card list is rebuilt from current data after resumes and deletions.
            getChildFragmentManager().beginTransaction().replace(R.id.com_pelvinex_checkout_vp_card_carousel_container, cardCarouselFragment).commit();

            updateAmountAndButton();

            // With shipping, the address carousel handles addresses and the billing view is
            // hidden. Without shipping, the address container is hidden and the billing address of
            // the selected or default card is shown instead, with both headings relabelled.
            if (shippingAddressRequired) {
                // Set up the address carousel
                billingAddressView.setVisibility(View.GONE);
                addressCarouselFragment = AddressCarouselFragment.newInstance(false, this);
                getChildFragmentManager().beginTransaction().replace(R.id.com_pelvinex_checkout_vp_address_carousel_container, addressCarouselFragment).commit();
            } else {
                rootView.findViewById(R.id.com_pelvinex_checkout_vp_address_carousel_container).setVisibility(View.GONE);
                billingAddressView.setVisibility(View.VISIBLE);
                payWithText.setText(R.string.vco_rnc_label_cardDetails);
                shipToText.setText(R.string.vco_pi_label_ba);
                showSelectedAddress();
            }

            // This runs after the branch above, so in the add-card flow the "select card" heading
            // overrides the card-details label.
            if (SessionManager.getInstance().getPurchaseInfo().getUserReviewAction().equals("Add Card to Merchant")) {
                // change header text to 'Select card'
                payWithText.setText(R.string.vco_rnc_label_selectCard);
            }

            // For a shell account, a dialog appears on every rebuild. Its positive choice submits
            // the review, and its negative choice leaves with the no-cards error.
            if (CheckoutFlowData.getInstance().isShellAccount()) {
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateWalletServicesCall();
                    }
                };

                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showNoCardsError();
                    }

                };

                VisaActivity.getInstance().showAlertDialog("ADD_A_CARD", positiveListener, negativeListener);
            }
        }
    }

    /**
     * Update amount and button.
     */
    private void updateAmountAndButton() {
        // Only the "Pay" action shows the formatted total and the Pay label. For example,
        // "Continue" hides the amount and sets the Continue label, while an action matching none
        // of the three keeps whatever text the button already has.
        if ("Pay".equals(SessionManager.getInstance().getPurchaseInfo().getUserReviewAction())) {
            ((TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAmountCurrency)).setText(getString(R.string.vco_rnc_label_total));
            String totalDisplayAmount = CurrencyFormatter.formatCurrency(SessionManager.getInstance().getPurchaseInfo().getCurrency(), SessionManager.getInstance()
                    .getPurchaseInfo().getTotal());
            ((TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAmountValue)).setText(totalDisplayAmount);
            amountContainer.setVisibility(View.VISIBLE);
            continueButton.setText(getString(R.string.vco_common_btn_pay));
        } else {
            amountContainer.setVisibility(View.GONE);
        }
        if ("Continue".equals(SessionManager.getInstance().getPurchaseInfo().getUserReviewAction())) {
            continueButton.setText(getString(R.string.vco_addAddress_btn_continue));
        } else if ("Add Card to Merchant".equals(SessionManager.getInstance().getPurchaseInfo().getUserReviewAction())) {
            continueButton.setText(getString(R.string.vco_common_btn_addCardToMerchant));
        }

    }

    /**
     * Show selected address.
     */
    private void showSelectedAddress() {

        // The address shown belongs to the selected card, or else to the default payment
        // instrument. When neither card exists, or the chosen card has no billing address, null is
        // bound at position 0, which hides the name and address lines.
        PaymentCard paymentCard = cardCarouselFragment.getSelectedCard();
        Address2 address = null;

        if (paymentCard != null) {
            address = paymentCard.getBillingAddress();
        } else {
            paymentCard = CheckoutFlowData.getInstance().getDefaultPaymentInstrument();
            if (paymentCard != null) {
                address = paymentCard.getBillingAddress();
            } else {
                bindAddressCard(address, 0);
                return;
            }
        }

        if (address == null) {
            bindAddressCard(address, 0);
            return;
        }

        // Finds the card's index in the intent's instrument list by id, because bindAddressCard
        // keeps the collapsed-notice flag on the instrument at that index. For example, with ids
        // A, B and C and card B selected, position is 1. If no id matches, nothing is bound and
        // the view keeps its previous content.
        List<PaymentCard> cards = CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments();

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getId().equals(paymentCard.getId())) {
                bindAddressCard(address, i);
                return;
            }
        }
    }

    /**
     * Fills the billing address card and wires the "not accepted" notice of the
     * payment instrument at the given position.
     */
    private void bindAddressCard(Address2 addressItem, final int position) {
        TextView tvAddressName = (TextView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_name);
        TextView tvAddressLine1 = (TextView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line1);
        TextView tvAddressLine2 = (TextView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line2);
        TextView tvAddressLine3 = (TextView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line3);
        TextView tvAddressLine4 = (TextView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_citystatezip);
        TextView tvAddressLine5 = (TextView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_country);
        TextView notAvailableTv = (TextView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_tv_not_accepted);
        ImageView close = (ImageView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_iv_close);
        ImageView open = (ImageView) billingAddressView.findViewById(R.id.com_pelvinex_checkout_iv_open);

        // A null address hides only the name and address lines, and the method returns before
        // touching the notice views or click handlers.
        if (addressItem == null) {
            tvAddressName.setVisibility(View.GONE);
            tvAddressLine1.setVisibility(View.GONE);
            tvAddressLine2.setVisibility(View.GONE);
            tvAddressLine3.setVisibility(View.GONE);
            tvAddressLine4.setVisibility(View.GONE);
            tvAddressLine5.setVisibility(View.GONE);
            return;
        }

        List<String> addressLines = AddressLines.getAddressLines(addressItem);

        String text = addressLines.get(0);
        tvAddressName.setText(text);

        tvAddressLine1.setText(addressLines.get(1));

        tvAddressName.setVisibility(View.VISIBLE);
        tvAddressLine1.setVisibility(View.VISIBLE);
        tvAddressLine2.setVisibility(View.GONE);
        tvAddressLine3.setVisibility(View.GONE);
        tvAddressLine4.setVisibility(View.GONE);
        tvAddressLine5.setVisibility(View.GONE);

        if (addressLines.size() >= 3) {
            tvAddressLine2.setText(addressLines.get(2));
            tvAddressLine2.setVisibility(View.VISIBLE);
        }

        if (addressLines.size() >= 4) {
            tvAddressLine3.setText(addressLines.get(3));
            tvAddressLine3.setVisibility(View.VISIBLE);
        }

        if (addressLines.size() >= 5) {
            tvAddressLine4.setText(addressLines.get(4));
            tvAddressLine4.setVisibility(View.VISIBLE);
        }

        String messages = "";

        // A notice is built when the address is not accepted for billing or not accepted at all,
        // and it includes the country name resolved from the country code.
        if (addressItem != null && (!addressItem.isBillingAccepted() || !addressItem.getAccepted())) {
            messages = activity.getString(R.string.vco_rnc_label_merchantNotSupportBillingAddress, AddressFormatter.getCountryName(addressItem.getCountryCode()));
        }
        // A non-empty message shows the expanded notice and hides the collapsed bar. An empty
        // message hides both and clears the notice text.
        if (!TextUtils.isEmpty(messages)) {
            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).setVisibility(View.VISIBLE);
            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).setVisibility(View.GONE);
            notAvailableTv.setText(messages);
        } else if (TextUtils.isEmpty(messages)) {
            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).setVisibility(View.GONE);
            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).setVisibility(View.GONE);
            notAvailableTv.setText(messages);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon disables itself during the animation, and the chain's end handler
                // re-enables the open icon instead, so only one direction can be triggered at a
                // time.
                v.setEnabled(false);
                animateNoticeIn(billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted), billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available),
                        true);
                // The collapsed state is stored on the billing address of the instrument at this
                // position, so the next bind of the same card restores it.
                CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments().get(position).getBillingAddress().setErrorMsgCollapsed(true);
            }
        });

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                animateNoticeIn(billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted), billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available),
                        false);
                // Clears the stored collapsed flag so the expanded notice comes back on rebind.
                CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments().get(position).getBillingAddress().setErrorMsgCollapsed(false);
            }
        });

        // Whenever the stored flag is set, the bind starts in the collapsed state: the bar is
        // shown and the notice is hidden, overriding the visibility chosen above.
        if (CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments().get(position).getBillingAddress().isErrorMsgCollapsed()) {
            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).setVisibility(View.VISIBLE);
            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).setVisibility(View.GONE);

        }
    }

    /**
     * Step 1 of animation for opening slide from bottom.
     *
     * @param cardnotAccepted the card not accepted notice
     * @param billingNotAvailable the billing not available notice
     * @param enable true to slide the card not accepted notice away
     */
    public final void animateNoticeIn(final View cardnotAccepted, final View billingNotAvailable, final boolean enable) {

        // Moves a panel from its place down by its own height (y from 0 to 1.0 of itself). The
        // fill flags keep it at the end position until the end handler swaps visibility. For
        // enable, the notice moves over 500 ms; otherwise the bar moves over 300 ms. The panels
        // are looked up again in billingAddressView rather than taken from the parameters.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setFillBefore(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        if (enable) {
            translateAnimation.setDuration(500);

            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).startAnimation(translateAnimation);
        } else {
            translateAnimation.setDuration(300);

            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).startAnimation(translateAnimation);
        }

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the slide-out ends, the visible panel is swapped, and the matching
                // slide-in is chained with the same direction flag.
                if (enable) {
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).setVisibility(View.VISIBLE);
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).setVisibility(View.GONE);

                    animateNoticeOut(cardnotAccepted, billingNotAvailable, enable);
                } else {
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).setVisibility(View.GONE);
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).setVisibility(View.VISIBLE);

                    animateNoticeOut(cardnotAccepted, billingNotAvailable, false);
                }
            }
        });
    }

    public final void animateNoticeOut(final View cardNotAccepted, final View billingNotAvailable, final boolean enable) {

        // Brings the newly visible panel up from twice its own height below to its resting place
        // (y from 2.0 to 0). For example, pressing close slides the notice out over 500 ms, then
        // the bar in over 300 ms, about 800 ms in total.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setFillBefore(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        if (enable == true) {
            translateAnimation.setDuration(300);

            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).startAnimation(translateAnimation);
        } else {
            translateAnimation.setDuration(500);

            billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).startAnimation(translateAnimation);
        }

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final visibility is set again, and the icon for the opposite direction is
                // re-enabled. Clearing both animations removes the fill-after transforms, so the
                // views draw at their layout positions.
                if (enable) {
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).setVisibility(View.GONE);
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).setVisibility(View.VISIBLE);
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_iv_open).setEnabled(true);

                } else {
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_not_available).setVisibility(View.GONE);
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted).setVisibility(View.VISIBLE);
                    billingAddressView.findViewById(R.id.com_pelvinex_checkout_iv_close).setEnabled(true);
                }

                cardNotAccepted.clearAnimation();
                billingNotAvailable.clearAnimation();

            }
        });

    }

    @Override
    public final void onReady() {
        // When authentication was bypassed, the activity confirms the exit using this page's name.
        // Otherwise the back stack is cleared and the flow controller goes back.
        if (SessionManager.getInstance().isBypassAuthentication()) {
            VisaActivity.getInstance().confirmExit(pageName);
        } else {
            VisaActivity.getInstance().clearBackStack();
            FlowController.getInstance().goBack();
        }
    }

    @Override
    public final void onResponse(final PaymentCard paymentCard, final FundingOption fundingType) {
        PaymentType paymentType = new PaymentType();
        // The brand is always set from CardBrand.ELECTRON. The card type is set only for DEBIT or
        // CREDIT, so any other funding option leaves it unset.
        paymentType.setCardBrand(CardBrand.ELECTRON.toString());

        if (fundingType == FundingOption.DEBIT) {
            paymentType.setCardType(CardType.DEBIT);
        } else if (fundingType == FundingOption.CREDIT) {
            paymentType.setCardType(CardType.CREDIT);
        }
        // For the password-login auth type, the card is edited directly: after the circular
        // progress start delay, setLoading(true) disables Continue and the instrument is edited
        // with its billing address id. Any other auth type stores the type and a backup of the
        // card in the flow data and sends event 40.
        if (CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_PASSWORD")) {
            paymentCard.markComboProcessMethodChanged();
            paymentCard.setPaymentType(paymentType);
            rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setLoading(true);
                    PaymentInstrumentManager.getInstance().editPaymentInstrument(paymentCard, paymentCard.getBillingAddressId());
                }
            }, CircularLayout.DURATION_CIRCULAR_START_DELAY);
        } else {
            CheckoutFlowData.getInstance().setPaymentType(paymentType);
            CheckoutFlowData.getInstance().setPaymentInstrumentBackup(paymentCard);
            FlowController.getInstance().handleEvent(40);
        }
    }

    @Override
    public final void setLoading(boolean loading) {
        // Called with whether the selected card must wait (verification or a pending request), which
        // keeps Continue off; without shipping, the shown billing address must follow the selected card.
        cardValid = !loading;
        updateContinueButton();

        if (!shippingAddressRequired) {
            showSelectedAddress();
        }
    }

    @Override
    public final void setVisible(boolean valid) {
        // The flag passed in is stored, but updateContinueButton forces addressValid back to true
        // whenever no shipping address is required.
        addressValid = valid;
        updateContinueButton();
    }

    /**
     * Determine if the continue button should be enabled.
     */
    private void updateContinueButton() {
        // Address validity matters only when shipping is required. For example, without shipping,
        // setVisible(false) followed by setLoading(false) still enables the button.
        if (!shippingAddressRequired) {
            addressValid = true;
        }
        boolean isNowEnabled = cardValid && addressValid;
        continueButton.setEnabled(isNowEnabled);
    }

    @Override
    public void update(Event event) {
        // The label is worked out before the switch because several events restore it after
        // progress has blanked the button text. When the action matches none of the three, it
        // falls back to the Continue label.
        String updateWalletServicesCallContinueButtonText = getResources().getString(R.string.vco_addAddress_btn_continue);
        if ("Pay".equals(SessionManager.getInstance().getPurchaseInfo().getUserReviewAction())) {
            updateWalletServicesCallContinueButtonText = getResources().getString(R.string.vco_common_btn_pay);
        } else if ("Continue".equals(SessionManager.getInstance().getPurchaseInfo().getUserReviewAction())) {
            updateWalletServicesCallContinueButtonText = getResources().getString(R.string.vco_addAddress_btn_continue);
        } else if ("Add Card to Merchant".equals(SessionManager.getInstance().getPurchaseInfo().getUserReviewAction())) {
            updateWalletServicesCallContinueButtonText = getResources().getString(R.string.vco_common_btn_addCardToMerchant);
        }
        switch (event.getEventId()) {

        case 19: 
            setLoading(false);
            continueButton.setText(updateWalletServicesCallContinueButtonText);
            break;
        case 22: {
            // Payment instrument deleted.
            setLoading(false);
            continueButton.setText(updateWalletServicesCallContinueButtonText);

            PaymentCard paymentCard = (PaymentCard) event.getObject();
            // Rebuilds the carousels without the deleted card before the toast reports its last
            // four digits.
            setupCarousels();
            String lastFourDigits = paymentCard.getLastFourDigits();
            String tempString = getString(R.string.vco_pi_alert_deleteSuccess, lastFourDigits);
            Toast.makeText(activity, tempString, Toast.LENGTH_SHORT).show();
            break;
        }
        case 21: {
            setLoading(false);
            continueButton.setText(updateWalletServicesCallContinueButtonText);
            CheckoutFlowData session = CheckoutFlowData.getInstance();
            // The pending new billing address id and new instrument are cleared once the response
            // arrives, so they are not reused later.
            session.setNewBillingAddressId(null);
            session.setNewPaymentInstrument(null);

            // After the card carousel refreshes, cardValid is set directly instead of through
            // setLoading, and the billing address is refreshed separately when there is no
            // shipping.
            cardCarouselFragment.refreshCarousel();
            cardValid = true;
            updateContinueButton();

            if (!shippingAddressRequired) {
                showSelectedAddress();
            }
            cardCarouselFragment.updateActionState();
            break;
        }
        case 25:
            // Address delete failed: offer a retry.
            setLoading(false);
            continueButton.setText(updateWalletServicesCallContinueButtonText);
            // The address is captured as final so the retry listener can send the same object to
            // deleteAddress again.
            final Address2 addressResponse = (Address2) event.getObject();

            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

            DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AddressSaver.getInstance().deleteAddress(addressResponse);
                }

            };

            VisaActivity.getInstance().showAlertDialog("RETRY_DELETE_ADDRESS", deleteListener, cancelListener);

            break;
        case 1:
            // Address deleted.
            setLoading(false);
            continueButton.setText(updateWalletServicesCallContinueButtonText);
            Toast.makeText(activity, getString(R.string.vco_address_alert_deleteSuccess), Toast.LENGTH_SHORT).show();
            // The carousels are rebuilt so the deleted address disappears from the address
            // carousel or billing view.
            setupCarousels();
            break;
        case 17:
            // Only clears the pending new address id and instrument; the button and the carousels
            // are left unchanged.
            CheckoutFlowData session = CheckoutFlowData.getInstance();
            session.setNewBillingAddressId(null);
            session.setNewPaymentInstrument(null);
            break;
        case 47:
        case 48: {
            // Ends the progress state started by updateWalletServicesCall and puts back the label
            // that onClearForm blanked.
            hideProgress();
            continueButton.setText(updateWalletServicesCallContinueButtonText);
            break;
        }
        case 23: {
            // Payment instrument delete failed: offer a retry.
            continueButton.setText(updateWalletServicesCallContinueButtonText);
            setLoading(false);
            final PaymentCard card = (PaymentCard) event.getObject();
            // The negative listener stays null, so the retry dialog passes no handler for that
            // choice.
            DialogInterface.OnClickListener negative = null;
            DialogInterface.OnClickListener positive = null;

            positive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PaymentInstrumentManager.getInstance().deletePaymentInstrument(card);
                }
            };
            VisaActivity.getInstance().showAlertDialog("RETRY_DELETE_PI", positive, negative);
            break;
        }
        case 20: {
            continueButton.setText(updateWalletServicesCallContinueButtonText);
            // Handled like the previous refresh, but it does not clear the pending address or
            // instrument and does not call setLoading.
            cardCarouselFragment.refreshCarousel();
            cardValid = true;
            updateContinueButton();

            if (!shippingAddressRequired) {
                showSelectedAddress();
            }
            cardCarouselFragment.updateActionState();

            break;
        }
        default:
            break;
        }
    }

    /**
     * Clears the back stack and reports that no cards are on file.
     */
    private static void showNoCardsError() {
        // Clears the back stack, stores the no-cards message in the flow data as the shell-account
        // error, and hands event 9 to the flow controller.
        VisaActivity.getInstance().clearBackStack();
        CheckoutFlowData.getInstance().setShellAccountError(VisaActivity.getInstance().getString(R.string.vco_common_error_noCardsOnFile));
        FlowController.getInstance().handleEvent(9);
    }


    /** Continue: updates the intent with the selected card and address. */
    private void updateWalletServicesCall() {
        // The selection is captured before progress starts, so the card that is sent does not
        // depend on later carousel changes.
        final PaymentCard selectedCard = cardCarouselFragment.getSelectedCard();
        showProgress(new SignInCallback() {

            @Override
            public final void onClearForm() {
                // The button text is blanked while the progress state runs; the update cases above
                // restore it.
                continueButton.setText("");
            }

            @Override
            public final void onSaveCredentials() {
                Address2 addressSelected = null;
                // An address is sent only when shipping is required; otherwise null goes with the
                // card, and no payment-type argument is passed.
                if (shippingAddressRequired) {
                    addressSelected = addressCarouselFragment.getSelectedAddress();
                }
                NavigationController.getInstance().updateIntent(activity, intentId, selectedCard, addressSelected, null);
            }
        });
        // Maps the current button text, ignoring case, to an analytics label. For example, a
        // button reading "PAY" gives "Pay", and any text other than the two named labels gives
        // "Continue".
        pendingMessage = continueButton.getText().toString().equalsIgnoreCase("Add Card to Merchant") ? "Add Card to Merchant" :
                continueButton.getText().toString().equalsIgnoreCase("Pay") ? "Pay" : "Continue";
        if (selectedCard != null) {
            // The card brand is recorded as analytics dimension 36 only when a card is selected;
            // the screen name, click and device data are sent in every case.
            Analytics2.getInstance().setDimension(36, selectedCard.getPaymentType().getCardBrand());
        }
        Analytics2.getInstance().setScreenName(pendingMessage);
        Analytics2.getInstance().trackButtonClick("VCO Android - Continue Button Clicked");
        Analytics.getInstance().sendDeviceData(activity, "vco-m005");
    }
}
