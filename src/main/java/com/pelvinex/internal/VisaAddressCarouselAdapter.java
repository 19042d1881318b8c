/*
 * Supplies the pages of an address carousel: one page per address taken from the shared checkout
 * state, followed by a blank Address2 page that acts as the add-address card. The constructor
 * builds the list once, in reverse order, and in shipping mode can append the single card's
 * billing address. instantiateItem inflates each page, fills its text lines, shows a not-accepted
 * banner for addresses that cannot be used, and wires clicks: the last page raises an add-address
 * event, and other pages can open a review dialog once. The banner's close and open buttons swap
 * it with a collapsed strip through slideDownCard and slideUpCard, recording the choice on the
 * Address2.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.widget.ReviewAndContinueTrayActionsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Pager adapter showing the address cards, followed by an add-address card,
 * with clickability at entire view level
 * 
 */
public class VisaAddressCarouselAdapter extends PagerAdapter {
    private static final String TAG = "o";

    /**
     * visaActivity supplies resources and the fragment manager for the dialog, while hostActivity
     * formats the not-accepted messages and is handed to the dialog.
     */
    private VisaActivity visaActivity;
    private VisaActivity hostActivity;
    /**
     * Raw list of Address2 whose last element is always the placeholder added by the constructor.
     * Every position check below compares against size() - 1 on that basis.
     */
    ArrayList addresses;
    /**
     * Turns true after the first page is instantiated, so only that page starts at full scale.
     */
    private boolean initialized = false;
    boolean shippingMode = false;
    /**
     * Taken from the shared singleton when the adapter is created. The click handler also reads
     * and sets the review flag through getInstance.
     */
    private CheckoutFlowData checkoutState = CheckoutFlowData.getInstance();

    public VisaAddressCarouselAdapter(VisaActivity visaActivity, VisaActivity hostActivity,
            boolean shippingMode) {
        this.hostActivity = hostActivity;
        this.visaActivity = visaActivity;
        this.shippingMode = shippingMode;

        addresses = new ArrayList();

        // Shipping addresses from the intent data come first. With no intent data, the list ends
        // up holding only the placeholder.
        IntentData intentData = checkoutState.getIntentData();
        if (intentData != null) {
            if (intentData.getShippingAddresses() != null) {
                addresses.addAll(intentData.getShippingAddresses());
            }
        }

        // The billing address is considered only when there is exactly one payment instrument;
        // with two or more it is never added.
        if (shippingMode && intentData != null) {
            List paymentCards = intentData.getPaymentInstruments();
            if (paymentCards != null) {
                if (paymentCards.size() == 1) {
                    // only one card, shipping mode.. so show it's billing
                    // address
                    PaymentCard card = checkoutState.getCurrentlySelectedPi();
                    if (card != null && card.getBillingAddress() != null
                            && intentData.getShippingAddresses() != null) {
                        // make sure it is not in the shipping addresses
                        // already

                        boolean exists = false;

                        Iterator iterator = intentData.getShippingAddresses().iterator();
                        while (iterator.hasNext()) {
                            Address2 address2 = (Address2) iterator.next();
                            // Ids are compared ignoring case, so an id that differs only in letter
                            // case counts as already present.
                            if (address2.getId().equalsIgnoreCase(card.getBillingAddressId())) {
                                exists = true;
                                break;
                            }
                        }

                        if (!exists) {
                            // if not already in the shipping address list,
                            // add the card's billing address

                            addresses.add(card.getBillingAddress());
                        }
                    }
                }
            }
        }

        // Reversing puts the appended billing address first and flips the order of the shipping
        // addresses. The placeholder is added afterwards so it stays last: shipping [A, B] plus
        // billing C becomes [C, B, A, placeholder].
        Collections.reverse(addresses);
        // the last item is the add address card
        addresses.add(new Address2());
    }

    @Override
    public int getCount() {
        // Always at least 1 because of the placeholder.
        return addresses.size();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {

        Context context = collection.getContext();
        // Each call inflates a new page and nothing is recycled, so every piece of page state
        // below is set again on each call.
        RelativeLayout addressItem = (RelativeLayout) View.inflate(context, R.layout.vco_address_carousel_item, null);
        addressItem.setId(position);

        // At the last position this is the blank placeholder; only its collapsed flag is read
        // later.
        final Address2 address = (Address2) addresses.get(position);

        // Display Address
        RelativeLayout visaAddressCarouselItem = (RelativeLayout) addressItem
                .findViewById(R.id.com_pelvinex_checkout_ll_visa_address_carousel_item);
        final RelativeLayout cardNotAcceptedRL = (RelativeLayout) addressItem
                .findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted);
        final RelativeLayout cardNotAvailableRL = (RelativeLayout) addressItem
                .findViewById(R.id.com_pelvinex_checkout_rl_not_available);
        TextView tvCardNotAccepted = (TextView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_tv_not_accepted);
        final ImageView ivClose = (ImageView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_iv_close);
        final ImageView ivOpen = (ImageView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_iv_open);

        // Both banners start hidden. The acceptance checks and the collapsed flag below decide
        // which one, if either, appears.
        cardNotAcceptedRL.setVisibility(View.GONE);
        cardNotAvailableRL.setVisibility(View.GONE);

        String notAcceptedText = "";

        // not the add address card
        if (position != addresses.size() - 1) {
            // show a message if the address can't be used
            if (shippingMode && !address.getAccepted()) {

                // In shipping mode the accepted flag decides. The country code is turned into a
                // display name that goes into the message.
                notAcceptedText = hostActivity.getString(R.string.vco_rnc_error_merchant_ship_msg,
                        AddressFormatter.getCountryName(address.getCountryCode()));

            } else {

                // Outside shipping mode the billing flag decides, and the message comes from the
                // same string resource. An accepted address in shipping mode also reaches this
                // point, fails this test and gets the active background.
                if (!shippingMode && !address.isBillingAccepted()) {

                    notAcceptedText = hostActivity.getString(
                            R.string.vco_rnc_error_merchant_ship_msg,
                            AddressFormatter.getCountryName(address.getCountryCode()));

                } else {


                    // active card
                    visaAddressCarouselItem.setBackgroundResource(R.drawable.com_pelvinex_checkout_carousel_bkgnd);
                }

            }
        }

        // set the message if it is available
        if (!notAcceptedText.isEmpty()) {
            // An empty string means the address can be used, so the banner stays hidden.
            cardNotAcceptedRL.setVisibility(View.VISIBLE);
            cardNotAvailableRL.setVisibility(View.GONE);
            tvCardNotAccepted.setText(notAcceptedText);
        }

        final ImageView addNewAddressButton = (ImageView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_iv_add_new_address);

        // Both add buttons start hidden and are only revealed on the placeholder page.
        addNewAddressButton.setVisibility(View.GONE);

        final ImageView addNewAddressLeftButton = (ImageView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_iv_add_new_address_left);

        addNewAddressLeftButton.setVisibility(View.GONE);

        // address line TextViews
        TextView tvName = (TextView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_name);
        TextView tvLine1 = (TextView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line1);
        TextView tvLine2 = (TextView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line2);
        TextView tvLine3 = (TextView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_line3);
        TextView tvCityStateZip = (TextView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_citystatezip);
        TextView tvCountry = (TextView) addressItem
                .findViewById(R.id.com_pelvinex_checkout_tv_address_carousel_country);

        tvName.setVisibility(View.GONE);
        tvLine1.setVisibility(View.GONE);
        tvLine2.setVisibility(View.GONE);
        tvLine3.setVisibility(View.GONE);
        tvCityStateZip.setVisibility(View.GONE);
        tvCountry.setVisibility(View.GONE);

        if (position == addresses.size() - 1) {
            addressItem.setTag("AddButtonView");
            visaAddressCarouselItem.setContentDescription(visaActivity.getResources().getString(
                    R.string.vco_pi_label_addAddress));
            addNewAddressLeftButton.setTag("AddButtonLeft");
            addNewAddressButton.setTag("AddButtonCenter");

            // if there are shipping addresses, show the add button on the
            // left, otherwise in the center
            IntentData intentData = checkoutState.getIntentData();
            // With null intent data, neither add button becomes visible.
            if (intentData != null) {
                List<Address2> shippingAddresses = intentData.getShippingAddresses();
                // Placement depends on the raw shipping list, not on the adapter list. When the
                // shipping list is empty but a billing address was added, the centered button
                // still shows.
                if (shippingAddresses != null && shippingAddresses.size() > 0) {
                    addNewAddressLeftButton.setVisibility(View.VISIBLE);
                    addNewAddressButton.setVisibility(View.GONE);
                } else {
                    addNewAddressLeftButton.setVisibility(View.GONE);
                    addNewAddressButton.setVisibility(View.VISIBLE);
                }
            }

        } else {
            List<String> addressLines = AddressLines.getAddressLines(address);
            // name
            tvName.setVisibility(View.VISIBLE);
            tvLine1.setVisibility(View.VISIBLE);
            tvName.setText(addressLines.get(0));
            tvLine1.setText(addressLines.get(1));
            visaAddressCarouselItem.setContentDescription(addressLines.get(1));

            if (addressLines.size() >= 3) {
                tvLine2.setText(addressLines.get(2));
                tvLine2.setVisibility(View.VISIBLE);
            }

            if (addressLines.size() >= 4) {
                tvLine3.setText(addressLines.get(3));
                tvLine3.setVisibility(View.VISIBLE);
            }

            if (addressLines.size() >= 5) {
                tvCityStateZip.setText(addressLines.get(4));
                tvCityStateZip.setVisibility(View.VISIBLE);
            }
        }

        // The flag belongs to the adapter, not to a position. The first page ever instantiated
        // gets scale 1 and every later one gets 0.75, even when the first page is destroyed and
        // built again.
        if (!initialized) {
            // first item full
            addressItem.setScaleX(1);
            addressItem.setScaleY(1);
            initialized = true;

        } else {
            addressItem.setScaleX((float) .75);
            addressItem.setScaleY((float) .75);
        }

        visaAddressCarouselItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // On the placeholder, shipping mode posts event id 2 on the bus, while billing
                // mode passes 30 to the flow controller.
                if (position == addresses.size() - 1) {
                    if (shippingMode) {
                        EventBus.getInstance().notifyListeners(new Event(2));
                    } else {
                        FlowController.getInstance().handleEvent(30);
                    }

                } else {
                    // Address pages open the review dialog only outside shipping mode, and only
                    // once. The shared flag is set right after the dialog is shown and is not
                    // reset anywhere here.
                    if (!shippingMode && !CheckoutFlowData.getInstance().isAlreadyRnCActionTaken()) {
                        Address2 address = (Address2) addresses.get(position);

                        ReviewAndContinueTrayActionsDialog dialog = new ReviewAndContinueTrayActionsDialog(checkoutState,
                                address, hostActivity);

                        dialog.show(visaActivity.getSupportFragmentManager(), TAG);
                        CheckoutFlowData.getInstance().setAlreadyRnCActionTaken(true);
                    }
                }
            }
        });

        // set click listeners on the close and open buttons
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Disabling blocks repeated taps mid-animation. The close button is enabled again
                // only at the end of the reverse animation chain, which the open button starts.
                ivClose.setEnabled(false);
                // The collapsed state is stored on the Address2, so a page rebuilt later starts
                // with the strip instead of the banner.
                slideDownCard(cardNotAcceptedRL, cardNotAvailableRL, true);
                ((Address2) addresses.get(position)).setErrorMsgCollapsed(true);
            }
        });

        // This listener copies its inputs into fields through an instance initializer and reads
        // the list through the adapter reference. It mirrors the close listener with the direction
        // reversed.
        ivOpen.setOnClickListener(new View.OnClickListener() {
            private ImageView button;
            private RelativeLayout cardLayout;
            private RelativeLayout unavailableLayout;
            private int addressPosition;
            private VisaAddressCarouselAdapter adapter;

            {
                this.adapter = VisaAddressCarouselAdapter.this;
                this.button = ivOpen;
                this.cardLayout = cardNotAcceptedRL;
                this.unavailableLayout = cardNotAvailableRL;
                this.addressPosition = position;
            }

            @Override
            public final void onClick(View view) {
                button.setEnabled(false);
                adapter.slideDownCard(cardLayout, unavailableLayout, false);
                ((Address2) adapter.addresses.get(addressPosition)).setErrorMsgCollapsed(false);
            }
        });

        // Restores a collapse chosen earlier, overriding the banner that the acceptance checks may
        // have shown above.
        if (((Address2) addresses.get(position)).isErrorMsgCollapsed()) {
            cardNotAvailableRL.setVisibility(View.VISIBLE);
            cardNotAcceptedRL.setVisibility(View.GONE);
        }

        collection.addView(addressItem);
        return addressItem;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and instantiate every page again on
        // notifyDataSetChanged, so messages and captured positions are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, because instantiateItem returns the view it added.
        return view == object;
    }

    /**
     * When direction is true, the banner slides down by its own height over 500 ms; when false,
     * the collapsed strip does so over 300 ms. At the end the two views swap visibility and
     * slideUpCard runs with the same direction.
     */
    public final void slideDownCard(final RelativeLayout cardLayout,
            final RelativeLayout unavailableLayout, final boolean direction) {
        Animation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        // The fill flags keep the start and end offsets applied outside the running time, so the
        // view does not jump back before the listener swaps it.
        slide.setFillBefore(true);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        if (direction) {
            slide.setDuration(500);
            cardLayout.startAnimation(slide);
        } else {
            slide.setDuration(300);
            unavailableLayout.startAnimation(slide);
        }
        // The listener is attached after startAnimation. This still works because startAnimation
        // only schedules the animation for the next drawing pass, so onAnimationEnd is still
        // delivered.
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both branches swap visibility and call slideUpCard; they differ only in which
                // view ends up visible.
                if (direction) {
                    unavailableLayout.setVisibility(RelativeLayout.VISIBLE);
                    cardLayout.setVisibility(RelativeLayout.GONE);
                    slideUpCard(cardLayout, unavailableLayout, direction);
                } else {
                    unavailableLayout.setVisibility(RelativeLayout.GONE);
                    cardLayout.setVisibility(RelativeLayout.VISIBLE);
                    slideUpCard(cardLayout, unavailableLayout, false);
                }

            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Slides the newly shown view up from twice its height below: 300 ms for the strip and 500 ms
     * for the banner. It then fixes visibility and enables the button that reverses the change,
     * which completes one collapse or expand.
     */
    public final void slideUpCard(final RelativeLayout cardLayout,
            final RelativeLayout unavailableLayout, final boolean direction) {
        Animation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 2f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        slide.setFillBefore(true);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        if (direction) {
            slide.setDuration(300);
            unavailableLayout.startAnimation(slide);
        } else {
            slide.setDuration(500);
            cardLayout.startAnimation(slide);
        }
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (direction) {
                    cardLayout.setVisibility(RelativeLayout.GONE);
                    unavailableLayout.setVisibility(RelativeLayout.VISIBLE);
                    unavailableLayout.findViewById(R.id.com_pelvinex_checkout_iv_open).setEnabled(true);
                } else {
                    unavailableLayout.setVisibility(RelativeLayout.GONE);
                    cardLayout.setVisibility(RelativeLayout.VISIBLE);
                    cardLayout.findViewById(R.id.com_pelvinex_checkout_iv_close).setEnabled(true);
                }

            }

            @Override
            public final void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The adapter must not be queried after this, because getCount and instantiateItem read the
     * list, which is now null.
     */
    public final void release() {
        this.addresses = null;
        this.hostActivity = null;
        this.visaActivity = null;
    }
}
