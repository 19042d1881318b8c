/*
 * Backs a paged card carousel in which each page shows one saved payment card, or a final add-card
 * page, built from the checkout session's intent data. loadCards fills the shared cards list, and
 * instantiateItem inflates and binds one page per position: art, label, expiry, error banner and,
 * for combo cards, a funding-option spinner. Funding changes go out through the ResponseHandler or
 * alert dialogs, and card taps go to a tray dialog or FlowController. Each page's error banner can
 * be collapsed or reopened; slideLayoutsUp runs first and chains to slideLayoutsDown, and the
 * collapsed flag lives on the PaymentCard so a rebuilt page restores it.
 */
package com.pelvinex.internal;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardArt;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.FundingOption;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.widget.ReviewAndContinueTrayActionsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardCarouselAdapter extends PagerAdapter
{
	private static final String TAG = "s";

	private VisaActivity activity;

	private CheckoutFlowData checkoutSession;

	private ResponseHandler callback;

	/**
	 * Package-visible so CardCloseClickListener can reach the card behind a page. The last element
	 * is always the add-card placeholder, so position == size - 1 identifies that page everywhere
	 * in this class.
	 */
	ArrayList cards;

	/**
	 * Only the first page this adapter ever instantiates starts at full size; every later page
	 * starts at 0.75 scale.
	 */
	private boolean intialScaleDone = false;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            - {@link VisaActivity}
	 * @param callback
	 *            - {@link ResponseHandler}}
	 */
	public CardCarouselAdapter(VisaActivity activity, ResponseHandler callback)
	{
		this.activity = activity;
		this.callback = callback;
		this.checkoutSession = CheckoutFlowData.getInstance();
		// Cards are loaded during construction, so getCount is valid before the pager asks for any
		// page.
		loadCards();
	}

	/**
	 * Loads the payment cards in reverse order and appends the add-card entry.
	 */
	public final void loadCards()
	{
		IntentData intent = checkoutSession.getIntentData();
		cards = new ArrayList();

		if (intent != null && intent.getPaymentInstruments() != null)
		{
			cards.addAll(intent.getPaymentInstruments());
			// Example: instruments [A, B, C] become [C, B, A], and after the placeholder is
			// appended the list is [C, B, A, add] with a count of 4 and the add page at index 3.
			Collections.reverse(cards);
			cards.add(new PaymentCard());
		}
		else
		{
			// With no intent data or no instruments the carousel still has exactly one page, the
			// add-card entry.
			cards.add(new PaymentCard());
		}
	}

	@Override
	public int getItemPosition(final Object object)
	{
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
		// page UI state survives only through fields kept on PaymentCard, such as the
		// error-collapsed flag.
		return POSITION_NONE;
	}

	@Override
	public int getCount()
	{
		return cards.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object)
	{
		// instantiateItem returns the inflated page view itself as the key, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position)
	{
		// Final copy so the anonymous listeners below can capture the page position.
		final int i = position;

		View view = View.inflate(container.getContext(), R.layout.vco_card_carousel_item, null);
		view.setId(position);

		// A VISA card keeps this art whether or not it is accepted; any other brand, including one
		// parseCardBrand cannot map, switches to the default art. The chosen value is also the
		// placeholder and fallback for remote art.
		int cardArtResource = R.drawable.com_pelvinex_checkout_carousel_visa_card;

		ImageView cardArt = (ImageView) view.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_cardart);
		TextView lastFourDigits = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_card_carousel_cardnumber);
		TextView expiryDate = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_card_carousel_expiry);
		final ImageView expiryIcon = (ImageView) view.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_expiry);
		ImageView addButton = (ImageView) view.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_add);
		final RelativeLayout notAcceptedLayout = (RelativeLayout) view.findViewById(R.id.com_pelvinex_checkout_rl_card_not_accepted);
		final RelativeLayout notAvailableLayout = (RelativeLayout) view.findViewById(R.id.com_pelvinex_checkout_rl_not_available);
		final TextView notAccepted = (TextView) view.findViewById(R.id.com_pelvinex_checkout_tv_not_accepted);
		final ImageView closeBtn = (ImageView) view.findViewById(R.id.com_pelvinex_checkout_iv_close);
		final ImageView openBtn = (ImageView) view.findViewById(R.id.com_pelvinex_checkout_iv_open);

		// Every optional element starts hidden and is shown only by the branch that needs it.
		addButton.setVisibility(View.GONE);
		notAcceptedLayout.setVisibility(View.GONE);
		notAvailableLayout.setVisibility(View.GONE);

		/* The last item is the add-card entry, so show the add image */

		if (i == (cards.size() - 1))
		{
			cardArt.setImageResource(R.drawable.com_pelvinex_checkout_carousel_bkgnd);
			cardArt.setContentDescription(activity.getResources().getString(R.string.vco_pi_label_addCard));
			view.setTag("AddButtonView");
			addButton.setVisibility(View.VISIBLE);
			addButton.setTag("AddButtonCenter");

			IntentData intentData = checkoutSession.getIntentData();
			if (intentData != null)
			{
				List<PaymentCard> paymentCards = intentData.getPaymentInstruments();
				// When the user already has cards, the add button takes the layout params built by
				// CardCarouselFragment instead of the ones from the layout file.
				if (paymentCards != null && paymentCards.size() > 0)
				{
					ViewGroup.LayoutParams params = CardCarouselFragment.createAddButtonParams();
					addButton.setLayoutParams(params);
				}
			}
			lastFourDigits.setVisibility(View.GONE);
			expiryDate.setVisibility(View.GONE);
		}
		else
		{
			addButton.setVisibility(View.GONE);
			final PaymentCard card = (PaymentCard) cards.get(i);

			final CardBrand brand = CardBrand.parseCardBrand(card.getPaymentType().getCardBrand());

			if (CardBrand.VISA.equals(brand))
			{
				if (card.getAccepted())
					cardArtResource = R.drawable.com_pelvinex_checkout_carousel_visa_card;
			}
			else
			{
				cardArtResource = R.drawable.com_pelvinex_checkout_carousel_default_card_art;
			}

			// Only cards whose combination code is A or C get the funding-option spinner; every
			// other card has it hidden.
			if (card.getCombinationCard() == CodeType.A || card.getCombinationCard() == CodeType.C)
			{

				final Spinner fundingOptionSpinner = (Spinner) view.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_funding_option);
				fundingOptionSpinner.setVisibility(View.VISIBLE);

				// Funding option selector; the adapter hides the last entry, which serves as a hint.
				FundingOptionAdapter adapter = new FundingOptionAdapter(this, activity, activity.getResources().getStringArray(R.array.vco_funding_option));
				// Read when the page is bound and used by the listener's first brand check; the
				// listener reads the config again when a selection arrives.
				final MerchantConfig merchantConfig = CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getMerchantConfig();
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				fundingOptionSpinner.setAdapter(adapter);

				// The listener maps a position back with FundingOption.values()[position], so
				// index 0 (credit) and index 1 (debit) must line up with the first two enum
				// constants.
				if (card.isComboCardSet())
				{
					if (card.getPaymentType().getCardType() == CardType.CREDIT)
					{
						fundingOptionSpinner.setSelection(0);
					}
					else if (card.getPaymentType().getCardType() == CardType.DEBIT)
					{
						fundingOptionSpinner.setSelection(1);
					}
				}
				else
				{
					// A combo card with no funding type set selects the last array index, the hint
					// entry that FundingOptionAdapter hides from the drop-down. With three
					// strings, for example, index 2 is selected while the drop-down lists only 0
					// and 1.
					fundingOptionSpinner.setSelection(activity.getResources().getStringArray(R.array.vco_funding_option).length - 1);
				}

				fundingOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
					{

						if (callback != null)
						{

							// Positions at or past the hint index are ignored, so the hint never
							// reaches the callback.
							if (position < (activity.getResources().getStringArray(R.array.vco_funding_option).length) - 1)
							{

								// If the old selection and new selection is same then do nothing
								if (card.isComboCardSet() && card.getPaymentType().getCardType().toString()
								        .equals(FundingOption.values()[position].toString()))
								{
									return;
								}

								/**
								 * If MerchantConfig has both VISA and VISA ELECTRON then user can select any
								 * option of funding. No need to give Alert Dialog.
								 */

								if (!merchantConfig.getAcceptedBrands().contains(CardBrand.VISA.toString())
								        || !merchantConfig.getAcceptedBrands().contains(CardBrand.ELECTRON.toString()))
								{

									boolean showFundingOptionAlertDialog = true;

									MerchantConfig currentMerchantConfig = CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse()
									        .getMerchantConfig();

									// When the merchant accepts Electron and the user picks
									// credit, a DEBIT_ONLY alert replaces the callback, and its
									// listener is given index 1 so it can move the spinner back to
									// debit.
									if (currentMerchantConfig.getAcceptedBrands().contains(CardBrand.ELECTRON.toString()))
									{
										if (FundingOption.values()[position].toString().equals(
										        FundingOption.CREDIT.toString()))
										{
											showFundingOptionAlertDialog = false;
											FundingOptionDialogListener fundingOptionDialogListener = new FundingOptionDialogListener(
											        CardCarouselAdapter.this, card.isComboCardSet(), fundingOptionSpinner, 1);
											VisaActivity.getInstance().showAlertDialog("DEBIT_ONLY", fundingOptionDialogListener, null);
										}
									}
									// The flag limits each selection to at most one alert. Failing
									// the first case, when VISA is accepted and debit is picked, a
									// CREDIT_ONLY alert uses index 0.
									if (showFundingOptionAlertDialog && currentMerchantConfig.getAcceptedBrands().contains(CardBrand.VISA.toString()))
									{
										if (FundingOption.values()[position].toString().equals(
										        FundingOption.DEBIT.toString()))
										{
											showFundingOptionAlertDialog = false;
											FundingOptionDialogListener fundingOptionDialogListener = new FundingOptionDialogListener(
											        CardCarouselAdapter.this, card.isComboCardSet(), fundingOptionSpinner, 0);
											VisaActivity.getInstance().showAlertDialog("CREDIT_ONLY", fundingOptionDialogListener, null);
										}
									}

									// If neither alert applied, the choice passes on exactly as it
									// does when both brands are accepted.
									if (showFundingOptionAlertDialog)
									{
										callback.onResponse(card, FundingOption.values()[position]);
									}
								}
								else
								{
									callback.onResponse(card, FundingOption.values()[position]);
								}
							}
						}
					}

					public void onNothingSelected(final AdapterView<?> parent)
					{}
				});
			}
			else
			{
				view.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_funding_option).setVisibility(View.GONE);
			}
			String nickName = card.getNickName();

			// With a nickname, the label joins the nickname and the last-four text, ellipsized by
			// AddressLines; without one, it is the brand title plus the last four digits.
			if (!TextUtils.isEmpty(nickName))
			{
				String noneEllipsizedString = activity.getString(R.string
				        .vco_rnc_label_lastFourDigitsOfCard_with_nickname, card.getLastFourDigits());

				CharSequence text = AddressLines.buildEllipsizedLabel(nickName, noneEllipsizedString);
				lastFourDigits.setText(text);
			}
			else
			{
				String cardBrandWithLastFourDigits = AddressLines.getLastFourDigitsLabel(brand.getCardTitle(), card
				        .getLastFourDigits(), activity);
				lastFourDigits.setText(cardBrandWithLastFourDigits);
			}

			expiryDate.setTextColor(activity.getResources().getColor(R.color.com_pelvinex_checkout_carousel_error_red));

			// An empty string means no error. The checks run in priority order, so only the first
			// failing condition sets the message: not accepted, then expired, then not verified,
			// then a failed 3DS check.
			String errorMsgLine = "";
			if (!card.getAccepted())
			{
				errorMsgLine = activity.getResources().getString(R.string.vco_rnc_label_merchantDoesNotAccept);
				CheckoutFlowData.getInstance();

				// With a merchant config, a brand the merchant does not list gets a brand-specific
				// message when it can be parsed; otherwise a disallowed billing country gets a
				// country message; if neither applies, the generic text set above stays.
				if (CheckoutFlowData.hasMerchantConfig())
				{
					if (!checkoutSession.getIntentData().getIntentCreateResponse().getMerchantConfig()
					        .getAcceptedBrands().contains(card.getPaymentType().getCardBrand()))
					{
						CardBrand cardBrand;
						cardBrand = CardBrand.parseCardBrand(card.getPaymentType().getCardBrand());

						if (cardBrand != null)
						{
							errorMsgLine = activity.getString(R.string.vco_rnc_label_cardNotSupported, cardBrand.getCardTitle());
						}
						else
						{
							errorMsgLine = activity.getResources().getString(R.string.vco_rnc_label_merchantDoesNotAccept);
						}
					}
					else if (!AddressLines.isAllowedByMerchant(checkoutSession
					        .getIntentData(), card.getBillingAddress().getCountryCode()))
					{
						errorMsgLine = activity.getString(R.string.vco_rnc_label_merchantNotSupportBillingAddress,
						        AddressFormatter.getCountryName(card.getBillingAddress().getCountryCode()).toString());
					}
				}
				else
				{
					// Without a merchant config only the billing address country is checked
					if (!AddressLines.isAllowedByMerchant(checkoutSession
					        .getIntentData(), card.getBillingAddress().getCountryCode()))
					{
						errorMsgLine = activity.getString(R.string.vco_rnc_label_merchantNotSupportBillingAddress,
						        AddressFormatter.getCountryName(card.getBillingAddress().getCountryCode()));
					}
				}
			}
			else if (card.getExpired())
			{
				errorMsgLine = activity.getResources().getString(R.string.vco_rnc_label_cardExpired);

			}
			else if (card.getVerificationStatus() == VerificationStatus.NOT_VERIFIED)
			{
				errorMsgLine = activity.getResources().getString(R.string.vco_rnc_label_missingInfo);

			}
			else
			{
				if (card.isThreeDSCheckFailed())
				{
					errorMsgLine = activity.getResources().getString(R.string.vco_rnc_alert_threeDSFailCardMessage);
					// A failed 3DS check also dims the card art to 20% opacity.
					cardArt.setAlpha(0.2f);
				}
			}

			// The expiry icon appears only when AddressLines.isExpiryValid returns true for the
			// card's month and year.
			if (AddressLines.isExpiryValid(card.getExpirationDate().getMonth(), card.getExpirationDate().getYear()))
			{
				expiryIcon.setVisibility(View.VISIBLE);
			}

			// The year is shortened by AddressLines.toTwoDigitYear before formatting, and the
			// resulting text is reused in the content description below.
			String yearInput = AddressLines.toTwoDigitYear(card.getExpirationDate().getYear());
			String expiryDateText = activity.getString(R.string.vco_pi_hint_cardExpiration, card.getExpirationDate().getMonth(), yearInput);

			expiryDate.setTextColor(activity.getResources().getColor(R.color.com_pelvinex_checkout_global_font_medium_grey));
			expiryDate.setText(expiryDateText);

			// The banner shows only when a message was set; a collapsed flag on the card can still
			// swap it for the short bar further down.
			if (!errorMsgLine.isEmpty())
			{
				notAcceptedLayout.setVisibility(View.VISIBLE);
				notAvailableLayout.setVisibility(View.GONE);
				notAccepted.setText(errorMsgLine);
			}

			// The first card art's URL is loaded through ImageRequest, with cardArtResource as
			// both placeholder and error image; when there is no usable URL, the local resource is
			// set directly.
			if ((card.getCardArts() != null) && (card.getCardArts().getCardArt().isEmpty() == false)
			        && (card.getCardArts().getCardArt().get(0) != null)
			        && (TextUtils.isEmpty(((CardArt) card.getCardArts().getCardArt().get(0)).getImageUrl()) == false))
			{
				card.getCardArts().getCardArt().get(0);
				String url = ((CardArt) card.getCardArts().getCardArt().get(0)).getImageUrl();
				new ImageRequest.Builder<ImageView>()
				        .setUrl(url)
				        .setPlaceholder(cardArtResource)
				        .setError(cardArtResource)
				        .into(cardArt);
			}
			else
			{
				cardArt.setImageResource(cardArtResource);
			}

			// The accessibility description reads nickname or brand, the last four digits, and
			// then the expiry text.
			String cardBrandOrNickname = TextUtils.isEmpty(card.getNickName()) ? brand.toString() : card
			        .getNickName();
			String fullDescription = activity.getResources().getString(R.string.vco_pi_label_cardEndingIn,
			        cardBrandOrNickname, card.getLastFourDigits())
			        + ". " + expiryDateText;
			cardArt.setContentDescription(fullDescription);
			// The card id stored as the tag is what the click listener matches against the cards
			// list.
			cardArt.setTag(((PaymentCard) cards.get(position)).getId());
		}

		if (!intialScaleDone)
		{
			view.setScaleX(1F);
			view.setScaleY(1F);
			intialScaleDone = true;

		}
		else
		{
			view.setScaleX(0.75F);
			view.setScaleY(0.75F);
		}

		cardArt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				// A tap on the add page sends event 9 to FlowController.
				if (i == cards.size() - 1)
				{
					FlowController.getInstance().handleEvent(9);
				}
				else
				{
					// The session flag admits one tray dialog: the first tap sets it, and further
					// taps are ignored while it stays set. The loop only confirms that a card with
					// the tagged id exists; the dialog itself is built from the card at this
					// page's position.
					if (!CheckoutFlowData.getInstance().isAlreadyRnCActionTaken())
					{
						for (PaymentCard paymentCard : (ArrayList<PaymentCard>) cards)
						{
							if (paymentCard.getId().equalsIgnoreCase(v.getTag().toString()))
							{
								final PaymentCard paymentCard2 = (PaymentCard) cards.get(i);
								ReviewAndContinueTrayActionsDialog actionsDialog = new ReviewAndContinueTrayActionsDialog(paymentCard2,
										activity);
								actionsDialog.show(VisaActivity.getInstance().getSupportFragmentManager(), TAG);
								CheckoutFlowData.getInstance().setAlreadyRnCActionTaken(true);
								break;
							}

						}
					}
				}

			}
		});

		// The close button collapses this page's banner through CardCloseClickListener.
		closeBtn.setOnClickListener(new CardCloseClickListener(CardCarouselAdapter.this, closeBtn, notAcceptedLayout, notAvailableLayout, i));

		openBtn.setOnClickListener(new View.OnClickListener()
		{
			int position;
			ImageView openView;
			CardCarouselAdapter adapter;
			RelativeLayout acceptedLayout, availableLayout;

			{
				// The instance initializer copies the captured locals into fields of this
				// anonymous listener.
				this.adapter = CardCarouselAdapter.this;
				this.openView = openBtn;
				this.acceptedLayout = notAcceptedLayout;
				this.availableLayout = notAvailableLayout;
				this.position = i;
			}

			public void onClick(final View arg0)
			{
				// The open button stays disabled until a later collapse, whose slideLayoutsDown
				// enables it again.
				openView.setEnabled(false);
				// Reopening slides the short bar out, swaps the two layouts, then slides the full
				// message in; clearing the card's flag makes a rebuilt page show the full message
				// too.
				slideLayoutsUp(acceptedLayout, availableLayout, false);
				((PaymentCard) cards.get(position)).setErrorMsgCollapsed(false);

			}
		});

		// A rebuilt page restores the collapsed state by showing the short bar in place of the
		// full message.
		if (((PaymentCard) cards.get(position)).isErrorMsgCollapsed())
		{
			notAvailableLayout.setVisibility(View.VISIBLE);
			notAcceptedLayout.setVisibility(View.GONE);
		}

		container.addView(view);
		return view;
	}

	/**
	 * Slides the visible layout out, swaps the visibility of the two layouts and
	 * then slides the other one in.
	 * 
	 * @param accepted
	 * @param available
	 * @param updateLayout
	 */
	public final void slideLayoutsUp(final RelativeLayout accepted, final RelativeLayout available, final boolean updateLayout)
	{
		// Moves the layout from rest to one full height along Y; the fill flags hold the end
		// position until the visibility swap.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setFillBefore(true);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);

		// updateLayout true means collapsing, which moves the message layout out over 500 ms;
		// false means reopening, which moves the short bar out over 300 ms.
		if (updateLayout)
		{
			anim.setDuration(500);
			accepted.startAnimation(anim);
		}
		else
		{
			anim.setDuration(300);
			available.startAnimation(anim);
		}

		anim.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(final Animation animation)
			{}

			public void onAnimationRepeat(final Animation animation)
			{}

			public void onAnimationEnd(final Animation animation)
			{
				// After the slide-out, the two layouts swap visibility and slideLayoutsDown gets
				// the same flag to bring the other one in.
				if (updateLayout)
				{
					available.setVisibility(View.VISIBLE);
					accepted.setVisibility(View.GONE);
					slideLayoutsDown(accepted, available, updateLayout);
				}
				else
				{
					accepted.setVisibility(View.VISIBLE);
					available.setVisibility(View.GONE);
					slideLayoutsDown(accepted, available, false);
				}

			}
		});
	}

	/**
	 * Slides the layout that is now shown back in and re-enables its toggle button.
	 * 
	 * @param accepted
	 * @param available
	 * @param updateLayout
	 */
	public final void slideLayoutsDown(final RelativeLayout accepted, final RelativeLayout available, final boolean updateLayout)
	{
		// The reverse translation runs from one full height back to rest.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setFillBefore(true);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);

		// Collapsing brings the short bar in over 300 ms and reopening brings the message in over
		// 500 ms, so each direction takes 800 ms in total.
		if (updateLayout)
		{
			anim.setDuration(300);
			available.startAnimation(anim);
		}
		else
		{
			anim.setDuration(500);
			accepted.startAnimation(anim);
		}

		anim.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(final Animation animation)
			{}

			public void onAnimationRepeat(final Animation animation)
			{}

			public void onAnimationEnd(final Animation animation)
			{
				// Visibility is set again once the slide-in ends, and the toggle disabled at click
				// time is enabled: the open button after a collapse, the close button after a
				// reopen.
				if (updateLayout)
				{
					accepted.setVisibility(View.GONE);
					available.setVisibility(View.VISIBLE);
					available.findViewById(R.id.com_pelvinex_checkout_iv_open).setEnabled(true);
				}
				else
				{
					available.setVisibility(View.GONE);
					accepted.setVisibility(View.VISIBLE);
					accepted.findViewById(R.id.com_pelvinex_checkout_iv_close).setEnabled(true);
				}
			}
		});
	}

	@Override
	public void destroyItem(final ViewGroup container, int position, final Object object)
	{
		container.removeView((View) object);
	}

	public final void detach()
	{
		// instantiateItem and the spinner listener read resources through activity, so they must
		// not run after this call.
		activity = null;
	}

}
