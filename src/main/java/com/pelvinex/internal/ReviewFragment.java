/*
 * Builds the checkout review screen: it shows the default payment card, the shipping name and
 * address when the purchase needs them, the remembered user email for one auth type, and a
 * continue button whose label follows the purchase's review action. onCreateView reads the card
 * and address from NavigationController and purchase settings from SessionManager, fills and sizes
 * the views, and stacks the card and address blocks when the measured text leaves too little
 * width. onResume then slides those views in on a staggered schedule. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy; in between, update refreshes the button
 * label. Click handlers route to FlowController events, or clear the session and stored data for
 * "Not you". getContinueButtonText also records reviewAction, which onContinueClicked later
 * reports to analytics.
 */
package com.pelvinex.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardArt;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.widget.ExpandableHeader;

import java.util.ArrayList;
import java.util.Locale;

public final class ReviewFragment extends BaseFragment implements ModelListener {

    /**
     * Fills every view from the session singletons, then wires listeners and accessibility text,
     * and decides the layout. The card must be present because it is dereferenced with no check,
     * and its card art list must hold at least one entry.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup group,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vco_exo_rnc_fragment, 
                                    group, 
                                    false);

        // Reset first, so that when no shipping address is required the profile stays null and the
        // name, address and analytics screen name fall back to empty strings.
        walletProfile = null;
        
        walletCard = NavigationController.getInstance().getDefaultPaymentInstrument();

        if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {

            walletProfile = NavigationController.getInstance().getDefaultShippingAddress();
        }

        header = rootView.findViewById(R.id.vco_header);

        container = rootView.findViewById(R.id.vco_rnc_ll_container);

        changeAddressText = rootView.findViewById(R.id.vco_rnc_tv_change_add);

        deliveryText = rootView.findViewById(R.id.vco_rnc_tv_delivery);

        nameText = rootView.findViewById(R.id.vco_rnc_tv_name);

        cardImage = rootView.findViewById(R.id.vco_rnc_iv_card);

        notYouText = rootView.findViewById(R.id.vco_rnc_tv_notyou);

        continueButton = rootView.findViewById(R.id.vco_rc_btn_continue);

        changeCardText = rootView.findViewById(R.id.vco_rnc_tv_change_card);

        dividerLine = rootView.findViewById(R.id.vco_rnc_view_line);

        addressLine1 = rootView.findViewById(R.id.vco_rnc_tv_address_line1);

        addressLine2 = rootView.findViewById(R.id.vco_rnc_tv_address_line2);

        addressLine3 = rootView.findViewById(R.id.vco_rnc_tv_address_line3);

        addressLine4 = rootView.findViewById(R.id.vco_rnc_tv_address_line4);

        myCardText = rootView.findViewById(R.id.vco_rnc_tv_my_card);

        emailText = rootView.findViewById(R.id.vco_rnc_tv_email);

        cardDetailsText = rootView.findViewById(R.id.vco_rnc_tv_card_details);

        cardDotsImage = rootView.findViewById(R.id.vco_rnc_iv_card_dots);

        cardInfoLayout = rootView.findViewById(R.id.vco_rnc_ll_card_info);

        addressLayout = rootView.findViewById(R.id.vco_rnc_ll_address);

        emailLayout = rootView.findViewById(R.id.vco_rnc_ll_email);

        // This call also sets reviewAction as a side effect, so the field is ready before any
        // continue click.
        continueButton.setText(getContinueButtonText(SessionManager.getInstance().getPurchaseInfo()));

        nameText.setText(walletProfile != null ? walletProfile.getPersonName() : "");

        emailText.setText(PrefsStore.getInstance().getString2("vco_rememberedUsername", null));

        // The default payment instrument is read with no null check here, so the navigation
        // controller must supply one before this screen is built.
        cardDetailsText.setText(walletCard.getLastFourDigits());
        
        myCardText.setText(getCardTitle());
        
        // The list is only built from a real profile; otherwise it is empty, so each of the four
        // address rows below resolves to "" and is hidden.
        if (walletProfile != null) {
            addressLines = AddressLines.getAddressLines(walletProfile);
        } else {
            addressLines = new ArrayList<>();
        }

        // Rows 1 to 4 of the list map to addressLine1 to addressLine4, and index 0 is never shown
        // in them. For example, a list of size 3 shows addressLine1 and addressLine2 and hides the
        // other two. A row is shown only if its text is non-empty and shipping is required.
        String addressLine1value = addressLines.size() > 1 ? (String) addressLines.get(1) : "";
        if (addressLine1value.length() != 0 &&
            SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {

            addressLine1.setVisibility(View.VISIBLE);

            addressLine1.setText(addressLines.size() > 1 ? (String) addressLines.get(1) : "");
        } else {

            addressLine1.setVisibility(View.GONE);
        }

        String addressLine2value = addressLines.size() > 2 ? (String) addressLines.get(2) : "";
        if (addressLine2value.length() != 0 &&
            SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {

            addressLine2.setVisibility(View.VISIBLE);

            addressLine2.setText(addressLines.size() > 2 ? (String) addressLines.get(2) : "");
        } else {

            addressLine2.setVisibility(View.GONE);
        }

        String addressLine3value = addressLines.size() > 3 ? (String) addressLines.get(3) : "";
        if (addressLine3value.length() != 0 &&
            SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {

            addressLine3.setVisibility(View.VISIBLE);

            addressLine3.setText(addressLines.size() > 3 ? (String) addressLines.get(3) : "");
        } else {

            addressLine3.setVisibility(View.GONE);
        }

        String addressLine4value = addressLines.size() > 4 ? (String) addressLines.get(4) : "";
        if (addressLine4value.length() != 0 &&
            SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {

            addressLine4.setVisibility(View.VISIBLE);

            addressLine4.setText(addressLines.size() > 4 ? (String) addressLines.get(4) : "");
        } else {

            addressLine4.setVisibility(View.GONE);
        }

        // Only this exact auth type reveals the email row and its divider; any other value hides
        // both, and GONE also frees their space in the layout.
        if (CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_FP")) {
            dividerLine.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
        }
        else {
            dividerLine.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
        }

        final View rootVw = rootView.findViewById(R.id.rootLayout);

        // The runnable is queued on the UI thread and runs after the view is laid out. At that
        // point getHeight reports the real measured height rather than 0, and that height becomes
        // the header's maximum height.
        rootVw.post(new Runnable() {

           @Override
           public void run() {

                headerHeight = rootView.findViewById(R.id.rootLayout).getHeight();

                header.setMaxHeight(headerHeight);
            }
        });

        // The brand string is mapped to a CardBrand, and only AMEX gets the AMEX dots drawable;
        // every other brand, including one that does not parse to AMEX, gets the non-AMEX one.
        CardBrand currentCard = CardBrand.parseCardBrand(walletCard.getPaymentType().getCardBrand());

        if (CardBrand.AMEX.equals(currentCard)) {

            cardDotsImage.setBackground(getResources().getDrawable(R.drawable.vco_card_dots_amex));
        } else {

            cardDotsImage.setBackground(getResources().getDrawable(R.drawable.vco_card_dots_non_amex));
        }

        // The change-address link, the delivery label and the person's name share one visibility
        // rule with the address rows: shown only when shipping is required.
        if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {

            changeAddressText.setVisibility(View.VISIBLE);
            deliveryText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
        } else {

            changeAddressText.setVisibility(View.GONE);
            deliveryText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        }

        // Only the first card art entry is used; an empty list here would throw before the image
        // request is built.
        CardArt cardArt = (CardArt) walletCard.getCardArts().getCardArt().get(0);

        // The image loads from the card art URL, and the same default drawable is used both while
        // it loads and if it fails, so the card slot is never blank.
        new ImageRequest.Builder<>()

            .setUrl(cardArt.getImageUrl())

            .setPlaceholder(R.drawable.default_card_art)

            .setError(R.drawable.default_card_art)

            .into(cardImage);

        // The header's callbacks drive the body container. "No" and the down animation hide it
        // with INVISIBLE, which keeps its space. The up animation fades it back in. "Yes" flushes
        // analytics, tracks the click and completes the purchase with a null result.
        header.setExpandableHeaderListener(new ExpandableHeader.ExpandableHeaderListener() {

            @Override
            public void closeButtonPressed() {

                Analytics2.getInstance().trackButtonClick("Close");
            }

            @Override
            public void noButtonPressed() {

                Analytics2.getInstance().trackButtonClick("No");

                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void yesButtonPressed() {

                Analytics2.getInstance().flush();
                Analytics2.getInstance().trackButtonClick("Yes");

                VisaActivity.getInstance().purchaseCompleted(null);
            }

            @Override
            public void endOfUpAnimation() {

                container.setVisibility(View.VISIBLE);

                // The fade has no start delay and lasts 233 ms, the same length as the slide-ins
                // in onResume.
                Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.vco_fade_in);
                fadeIn.setStartOffset(0L);
                fadeIn.setDuration(233L);
                container.startAnimation(fadeIn);

                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void endOfDownAnimation() {

                container.setVisibility(View.INVISIBLE);
            }
        });

        notYouText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                onNotYouClicked();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                onContinueClicked();
            }
        });

        changeAddressText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onChangeAddressClicked();
            }
        });

        changeCardText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onChangeCardClicked();
            }
        });

        // Kept in a field because onNotYouClicked passes it to the card art cache.
        context = getContext();
        cardImage.setContentDescription(getString(R.string.vco_rnc_accesibility_default_card_content, 
                                                  getCardTitle(),
                                                  walletCard.getLastFourDigits()));
        
        // Uses the same indices 1 to 4 as the visible address rows, with "" for any row the list
        // lacks. The description is therefore still built when there is no address.
        deliveryText.setContentDescription(getString(R.string.vco_rnc_accesibility_default_address_content,
                                                     addressLines.size() > 1 ? (String) addressLines.get(1) : "",
                                                     addressLines.size() > 2 ? (String) addressLines.get(2) : "",
                                                     addressLines.size() > 3 ? (String) addressLines.get(3) : "",
                                                     addressLines.size() > 4 ? (String) addressLines.get(4) : ""));

        // The remembered username is read again from PrefsStore with a null default and formatted
        // into the "not you" description.
        notYouText.setContentDescription(context.getResources()
                .getString(R.string.vco_rnc_accesibility_not_you_text,
                        PrefsStore.getInstance().getString2(
                                "vco_rememberedUsername", null)));

        String continueButtonText = 
                getContinueButtonText(SessionManager.getInstance().getPurchaseInfo());
        
        // This chain reads the merchant display name from the checkout intent's merchant config.
        // Each link must be non-null, and the name is only used in the pay description below.
        String merchantName = CheckoutFlowData.getInstance()
                .getIntentData()
                .getIntentCreateResponse()
                .getMerchantConfig()
                .getDisplayName();
        
        // The description is picked by testing the button text. If it contains the purchase label
        // it gets the continue-with-purchase text. If it contains the add-card label it reuses
        // that label. Otherwise it gets the pay text, formatted with the button text and the
        // merchant name.
        continueButton.setContentDescription(
                getContinueButtonText(SessionManager.getInstance()
                        .getPurchaseInfo())
                        .contains(getResources().getString(R.string.vco_rc_btn_purchase)) 
                            ? getResources().getString(R.string.vco_rnc_accesibility_continue_with_purchase) : 
                getContinueButtonText(SessionManager.getInstance()
                        .getPurchaseInfo())
                        .contains(getResources().getString(R.string.vco_common_btn_addCardToMerchant)) 
                            ? getResources().getString(R.string.vco_common_btn_addCardToMerchant) 
                            : getString(R.string.vco_rnc_accesibility_pay_button_text,
                                    continueButtonText, merchantName));
        
        // The context is cast to Activity to read the window's display width, so this fragment
        // must be hosted by an Activity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // The card title, change-card label and delivery label are measured at sizes 14, 12 and
        // 14, and these widths feed the spare-width calculation below.
        int cardEmailWidth = measureTextWidth(getCardTitle(), CARD_TEXT_SIZE);
        int changeCardButtonWidth = measureTextWidth((String) changeCardText.getText(), CHANGE_TEXT_SIZE);
        int deliveryTextWidth = measureTextWidth((String) deliveryText.getText(), DELIVERY_TEXT_SIZE);
        // Width left after the card image margin, the delivery label, the change-card label and
        // the card title. A negative value (an overflow) is clamped to zero, so it counts as no
        // spare width. For example, a 1080 px screen with 150 px of margin and 300 px
        // of text leaves 630 px, which is about 58.3 percent.
        int remaining = screenWidth - AddressLines.dipToPixels(getContext(),
                        CARD_IMAGE_MARGIN_LEFT) - deliveryTextWidth - changeCardButtonWidth - cardEmailWidth;
        remaining = remaining < 0 ? 0 : remaining;
        // The spare width becomes a percentage of the screen width. With the 65 percent threshold
        // on a 1080 px screen, at least 702 px must stay free for the side-by-side layout. The
        // existing example's 58.3 percent falls below it and stacks.
        float difference = remaining / (float) screenWidth * 100;
        // These params are changed in place both inside the stacking branch and after it, so the
        // rules from both places add up on one object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardInfoLayout.getLayoutParams();
        
        // Not enough horizontal room: stack card info, delivery and address below each other
        if (difference < MAX_DIFFERENCE_PERCENTAGE) {

            // Anchoring below the card image and passing 0 to RIGHT_OF drops the side-by-side
            // rule. The top margin string is parsed to 30 and applied as pixels.
            params.addRule(RelativeLayout.BELOW, R.id.vco_rnc_iv_card);
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            params.setMargins(0,Integer.parseInt(CARD_INFO_MARGIN_TOP),0,0);
            cardInfoLayout.setLayoutParams(params);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            ((RelativeLayout.LayoutParams) deliveryText.getLayoutParams())
                    .addRule(RelativeLayout.BELOW, R.id.vco_rnc_ll_card_info);

            // The address block likewise loses its top alignment and right-of anchors. It moves
            // below the delivery label with a 20 px top margin and is pinned to the parent's left
            // edge.
            RelativeLayout.LayoutParams addressParams = (RelativeLayout.LayoutParams) addressLayout.getLayoutParams();
            addressParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            addressParams.addRule(RelativeLayout.BELOW, R.id.vco_rnc_tv_delivery);
            addressParams.addRule(RelativeLayout.RIGHT_OF, 0);
            addressParams.setMargins(0,Integer.parseInt(ADDRESS_MARGIN_TOP),0,0);
            addressLayout.setLayoutParams(addressParams);

            addressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            // The change-address link is moved under the card info so it stays next to the stacked
            // delivery and address rows.
            RelativeLayout.LayoutParams changeAddressParams = (RelativeLayout.LayoutParams) changeAddressText.getLayoutParams();
            changeAddressParams.addRule(RelativeLayout.BELOW, R.id.vco_rnc_ll_card_info);
            changeAddressText.setLayoutParams(changeAddressParams);
        }
        
        // This runs in both layouts. With no shipping, the card info is always placed right of the
        // card image, even after the stacking branch cleared that rule.
        if (!SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
            params.addRule(RelativeLayout.RIGHT_OF, R.id.vco_rnc_iv_card);
        }

        return rootView;
    }

    /**
     * The header's minimum height is set to 48, the container is made visible, and each view group
     * slides in on its own delay. The groups step by 100 ms: email and divider at 267, card image,
     * info and change link at 367, delivery, address and change-address at 467, and the button at
     * 567, each lasting 233 ms.
     */
    @Override
    public final void onResume() {

        super.onResume();

        header.setMinHeight(Integer.parseInt(MIN_HEIGHT));

        container.setVisibility(View.VISIBLE);

        // Each view loads its own Animation instance, so every group can carry a different start
        // offset.
        Animation emailAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        emailAnimation.setStartOffset(Integer.parseInt(EMAIL_START_OFFSET));
        emailAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.emailLayout.startAnimation(emailAnimation);

        Animation dividerAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        dividerAnimation.setStartOffset(Integer.parseInt(EMAIL_START_OFFSET));
        dividerAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.dividerLine.startAnimation(dividerAnimation);

        Animation cardImageAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        cardImageAnimation.setStartOffset(Integer.parseInt(CARD_START_OFFSET));
        cardImageAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.cardImage.startAnimation(cardImageAnimation);

        Animation cardInfoAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        cardInfoAnimation.setStartOffset(Integer.parseInt(CARD_START_OFFSET));
        cardInfoAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.cardInfoLayout.startAnimation(cardInfoAnimation);

        Animation changeCardAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        changeCardAnimation.setStartOffset(Integer.parseInt(CARD_START_OFFSET));
        changeCardAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.changeCardText.startAnimation(changeCardAnimation);

        Animation deliveryAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        deliveryAnimation.setStartOffset(Integer.parseInt(ADDRESS_START_OFFSET));
        deliveryAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.deliveryText.startAnimation(deliveryAnimation);

        Animation addressAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        addressAnimation.setStartOffset(Integer.parseInt(ADDRESS_START_OFFSET));
        addressAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.addressLayout.startAnimation(addressAnimation);

        Animation changeAddressAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        changeAddressAnimation.setStartOffset(Integer.parseInt(ADDRESS_START_OFFSET));
        changeAddressAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.changeAddressText.startAnimation(changeAddressAnimation);

        Animation continueAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.vco_slide_in_bottom_up_with_alpha_change);
        continueAnimation.setStartOffset(Integer.parseInt(CONTINUE_START_OFFSET));
        continueAnimation.setDuration(Integer.parseInt(SLIDE_IN_ANIM_TIME));
        this.continueButton.startAnimation(continueAnimation);
    }

    /**
     * Returns the runtime class's simple name, so for this class the title is "ReviewFragment".
     */
    @Override
    public final String getPageTitle() {

        return getClass().getSimpleName();
    }

    /**
     * Tracks the screen once it becomes visible, formatting the person's name into the screen
     * name, or "" when no shipping profile was loaded.
     */
    @Override
    public final void onStart() {

        super.onStart();

        Analytics2.getInstance().trackScreen(getContext().getString(
                R.string.vco_rnc_accesibility_manualRcScreenName,
                walletProfile != null ? walletProfile.getPersonName() : ""));
    }

    /**
     * Only event ids 47 and 48 are handled: they hide the progress indicator and rebuild the
     * button label, which also resets reviewAction. Every other event is ignored.
     */
    @Override
    public final void update(Event event) {
        
        switch (event.getEventId()) {

            case 47:
            case 48:

                hideProgress();

                continueButton.setText(
                        getContinueButtonText(SessionManager.getInstance().getPurchaseInfo()));
            break;
            default:
            break;
        }
    }

    /**
     * Removes the listener added in onCreate, so no update calls reach this fragment after it is
     * destroyed.
     */
    @Override
    public final void onDestroy() {
        EventBus.getInstance().removeListener(this);

        super.onDestroy();
    }

    public static ReviewFragment newInstance() {

        return new ReviewFragment();
    }

    /**
     * Sets the page name, creates a campaign and registers for events. From this point update may
     * be called until onDestroy unregisters.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageName = "Review";
        CampaignManager.getInstance().createCampaign();
        EventBus.getInstance().addListener(this);
    }

    /**
     * Forwards the ready signal to the header as a back-button press.
     */
    @Override
    public final void onReady() {

        header.backButtonPressed();
    }

    /**
     * Picks the button label from the exact review action string and records the matching action
     * name. "Add Card to Merchant" gives the add-card label. "Pay" gives the pay label, a space
     * and the total formatted in the purchase currency. Any other value gives the purchase label
     * with the action "Continue".
     */
    private String getContinueButtonText(PurchaseInfo purchaseInfo) {
        String continueText;
        
        if (purchaseInfo.getUserReviewAction().equals(
                "Add Card to Merchant")) {
            
            continueText = getString(R.string.vco_common_btn_addCardToMerchant);
            reviewAction = "Add Card to Merchant";
        } else if (purchaseInfo.getUserReviewAction().equals("Pay")) {
            
            String total = CurrencyFormatter.formatCurrency(purchaseInfo.getCurrency(),
                    purchaseInfo.getTotal());
            
            reviewAction = "Pay";
            continueText = getString(R.string.vco_common_btn_pay) + " " + total;
        } else {
            
            reviewAction = "Continue";
            continueText = getString(R.string.vco_rc_btn_purchase);
        }

        return continueText;
    }
    
    /**
     * Static because it touches no fragment state. It logs the change-card click and raises flow
     * event 29, the same event as the change-address handler.
     */
    public static void onChangeCardClicked() {
        
        Analytics2.getInstance().trackButtonClick("Change card");

        FlowController.getInstance().handleEvent(29);
    }

    /**
     * Differs from onChangeCardClicked only in the analytics label; both hand event 29 to
     * FlowController.
     */
    public static void onChangeAddressClicked() {

        Analytics2.getInstance().trackButtonClick("Change delivery address"); 

        FlowController.getInstance().handleEvent(29);
    }

    /**
     * Signs the user out locally, in this order: track the click, set the user token to "", clear
     * stored preferences and the activity back stack, clear both card art caches using the saved
     * context, then raise flow event 25.
     */
    public final void onNotYouClicked() {
        Analytics2.getInstance().trackButtonClick("Not You");

        SessionManager.getInstance().setUserToken("");

        PrefsStore.getInstance().clear2();

        VisaActivity.getInstance().clearBackStack();

        CardArtCache.clearLegacyCardArt(context);

        CardArtCache.clearCardArt(context);

        FlowController.getInstance().handleEvent(25);
    }

    /**
     * Reports device data and announces loading for accessibility. It then records the card brand
     * as dimension 36 and tracks reviewAction as last set by getContinueButtonText. Finally it
     * starts the progress flow, whose callbacks blank the button and update the checkout intent.
     */
    public final void onContinueClicked() {
        
        Analytics.getInstance().sendDeviceData(getContext(), "vco-m005");

        getView().announceForAccessibility(getResources().getString(R.string.vco_common_accesibility_loadingAnimation));

        Analytics2.getInstance().setDimension(36, walletCard.getPaymentType().getCardBrand().toString());
        Analytics2.getInstance().trackButtonClick(reviewAction);

        Analytics2.getInstance().trackButtonClick("VCO Android - Continue Button Clicked");

        // Alias that the anonymous callback below uses to reach this fragment's button, card and
        // profile.
        ReviewFragment fragment = this;

        showProgress(new SignInCallback() {

            @Override
            public void onClearForm() {

                fragment.continueButton.setText("");
            }

            @Override
            public void onSaveCredentials() {

                // The intent is updated with the checkout intent id, the chosen card and the
                // shipping profile, which is null when shipping was not required, and null as the
                // last argument.
                NavigationController.getInstance().updateIntent(
                        VisaActivity.getVisaActivityContext(),
                        CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getIntentId(),
                        fragment.walletCard,
                        fragment.walletProfile,
                        null);
            }
        });
    }

    /**
     * Builds the card's display title from the most specific data present, falling back to the
     * generic payment-card label.
     */
    private String getCardTitle() {
       
        if (walletCard == null) {

            return getResources().getString(R.string.vco_rc_label_payment_card);

        } else if (walletCard.getNickName() != null) {

            // A nickname wins. On a combo card it is suffixed with the credit or electron-debit
            // label according to the card type; otherwise the bare nickname is returned.
            if (walletCard.isComboCardSet()
                    && walletCard.getPaymentType().getCardType()
                    == CardType.CREDIT) {

                return walletCard.getNickName() + " " + getResources().getString(
                        R.string.vco_common_credit);

            } else if (walletCard.isComboCardSet()
                    && walletCard.getPaymentType().getCardType()
                    == CardType.DEBIT) {

                return walletCard.getNickName() + " " + getResources().getString(
                        R.string.vco_common_electron_debit);
            } else {

                return walletCard.getNickName();
            }

        } else if (walletCard.getPaymentType().getCardType() != null
                && walletCard.getPaymentType().getCardBrand() != null) {

            // With no nickname but a known type and brand, a combo card gets the fixed credit or
            // electron-debit title.
            if (walletCard.isComboCardSet()
                    && walletCard.getPaymentType().getCardType()
                    == CardType.CREDIT) {

                return getResources().getString(R.string.vco_common_visa_credit);

            } else if (walletCard.isComboCardSet()
                    && walletCard.getPaymentType().getCardType()
                    == CardType.DEBIT) {

                return getResources().getString(R.string.vco_common_visa_electron_debit);

            } else {

                // A resource name is built from the lowercased brand and type value. For example,
                // brand "VISA" with type value "CREDIT" looks up vco_rc_label_visa_credit.
                // Locale.ROOT keeps the lowercasing independent of the device language.
                String cardName = "vco_rc_label_" + walletCard.getPaymentType().getCardBrand().toLowerCase(Locale.ROOT)
                        + "_" + walletCard.getPaymentType().getCardType().getValue().toLowerCase(Locale.ROOT);

                // getIdentifier returns 0 when no such string exists. In that case the code skips
                // to the generic label at the end.
                if (getResources().getIdentifier(cardName, "string",
                        getContext().getPackageName()) != 0) {

                    int id = getResources().getIdentifier(
                            cardName, "string", getContext().getPackageName());

                    return getContext().getResources().getString(id);
                }
            }
        }

        return getResources().getString(R.string.vco_rc_label_payment_card);
    }

    /**
     * Shows the masked-digit pattern; its drawable depends on whether the brand is AMEX.
     */
    private ImageView cardDotsImage;

    private ImageView cardImage;

    private TextView nameText;

    private TextView deliveryText;

    private TextView notYouText;

    private Button continueButton;

    private TextView changeCardText;

    private RelativeLayout emailLayout;

    private View dividerLine;

    private TextView emailText;

    private TextView myCardText;

    private TextView cardDetailsText;

    private TextView changeAddressText;

    private TextView addressLine1;

    private TextView addressLine2;

    private TextView addressLine3;

    private TextView addressLine4;

    private Context context;
    
    /**
     * Action name recorded by getContinueButtonText ("Add Card to Merchant", "Pay" or "Continue")
     * and sent as the click label in onContinueClicked.
     */
    private String reviewAction;

    private LinearLayout addressLayout;

    /**
     * Body shown or hidden by the header's callbacks and made visible again on each resume.
     */
    LinearLayout container;

    ExpandableHeader header;

    private LinearLayout cardInfoLayout;

    /**
     * Default shipping address, null unless the purchase requires shipping.
     */
    private Address2 walletProfile;

    private PaymentCard walletCard;
    
    /**
     * Raw list whose entries are cast to String; only indices 1 to 4 are read for display and
     * accessibility.
     */
    private ArrayList addressLines;

    /**
     * Root layout height, captured after layout and used as the header's maximum height.
     */
    int headerHeight;

    /**
     * Sizes passed to measureTextWidth for the card title, change-card and delivery labels when
     * deciding whether to stack.
     */
    private static final int CARD_TEXT_SIZE = 14;

    private static final int CHANGE_TEXT_SIZE = 12;

    private static final int DELIVERY_TEXT_SIZE = 14;

    /**
     * Passed through AddressLines.dipToPixels, so it is in dp and subtracted from the screen width
     * in pixels.
     */
    private static final int CARD_IMAGE_MARGIN_LEFT = 58;

    /**
     * Top margins kept as strings, parsed to int at each use and applied as pixels through
     * setMargins.
     */
    private static final String ADDRESS_MARGIN_TOP = "20";

    private static final String CARD_INFO_MARGIN_TOP = "30";

    /**
     * Start offsets in milliseconds for the staggered slide-ins, parsed to int in onResume.
     */
    private static final String ADDRESS_START_OFFSET = "467";

    private static final String CARD_START_OFFSET = "367";

    /**
     * Percentage of screen width that must stay free for the side-by-side layout; a smaller share
     * stacks the blocks.
     */
    private static final int MAX_DIFFERENCE_PERCENTAGE = 65;

    private static final String EMAIL_START_OFFSET = "267";

    /**
     * Duration in milliseconds for every slide-in, parsed to int for each animation.
     */
    private static final String SLIDE_IN_ANIM_TIME = "233";

    private static final String MIN_HEIGHT = "48";

    private static final String CONTINUE_START_OFFSET = "567";
}
