/*
 * Shows the user's payment cards in a ViewPager carousel and keeps the host's loading state in
 * step with the card in the centre. onCreateView reads the cards from the shared CheckoutFlowData,
 * wires the adapter, the page transformer and this page listener, and sizes the pager. onResume
 * picks a starting card and repeats that selection 300 ms later, once the pages exist. Each
 * selection runs through selectCard into updateActionState, which may auto-open a card's
 * funding-option spinner through performFundingClick and then reports loading true or false to the
 * ValidationListener. Pager positions and list indexes run in opposite directions, and page views
 * are found by comparing their id with a position.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.response.walletservice.IntentCreateResponse;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.FundingOption;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;

import java.util.List;

public class CardCarouselFragment extends BaseFragment implements ViewPager
        .OnPageChangeListener
{

    private static final String TAG = "ag";


    private List<PaymentCard> cards;


    /**
     * Static, so every instance and createAddButtonParams share it; it stays 0 until some instance
     * has run onCreate.
     */
    private static int cardMarginPx;

    private CardCarouselAdapter pagerAdapter;

    private ViewPager viewPager;

    private ResponseHandler fundingListener;
    /**
     * Both listener fields hold the same object passed to newInstance, seen through two
     * interfaces.
     */
    private ValidationListener carouselListener;

    private PaymentCard selectedCard;

    /**
     * Position of the last page reported by onPageSelected; updateActionState passes it to
     * performFundingClick and refreshCarousel re-selects it.
     */
    private int currentPosition;

    private CheckoutFlowData appState =
            CheckoutFlowData
                    .getInstance
                            ();

    /**
     * Dims every page except the current one. It ignores the page and position it is given, and on
     * each call walks all pager children, giving full opacity to the child whose id equals the
     * current item and 0.6 to the rest.
     */
    public final class CarouselPageTransformer implements ViewPager.PageTransformer
    {
        private CardCarouselFragment carousel;

        public CarouselPageTransformer()
        {
            this.carousel = CardCarouselFragment.this;
        }

        @Override
        public final void transformPage( View page, float position )
        {
            for (int i = 0; i < carousel.viewPager.getChildCount(); i++)
            {

                RelativeLayout child = (RelativeLayout) carousel.viewPager
                        .getChildAt(i);

                assert child != null;

                if (child.getId() == carousel.viewPager.getCurrentItem())
                {
                    child.setAlpha(1.0f);
                }
                else
                {
                    child.setAlpha(0.6f);
                }
            }
        }
    }

    /**
     * Static flags shared across instances. isInitialSelection is cleared by the delayed task in
     * onResume and set again by performFundingClick just before it auto-opens a spinner;
     * allowAutoClick is only read in this class.
     */
    public static boolean isInitialSelection = true;
    private static boolean allowAutoClick = true;

    /**
     * The listener must implement both ResponseHandler and ValidationListener, otherwise
     * IllegalArgumentException is thrown; the arguments bundle is left empty.
     */
    public static CardCarouselFragment newInstance( ReviewAndContinueFragment listener )
            throws IllegalArgumentException
    {
        CardCarouselFragment fragment = new CardCarouselFragment();
        if (!(listener instanceof ResponseHandler) || !(listener instanceof ValidationListener))
        {
            throw new IllegalArgumentException(
                    "listener should be OnFundingSourceChangeListener & OnCarouselScrolledListener"
            );
        }
        fragment.fundingListener = (ResponseHandler) listener;
        fragment.carouselListener = (ValidationListener) listener;
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;

    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Converts 15 dp to pixels with rounding: at density 2.0, 15 * 2.0 + 0.5 = 30.5, which
        // truncates to 30.
        cardMarginPx = (int) ((float) 15 * VisaActivity.getInstance()
                .getResources().getDisplayMetrics().density + 0.5f);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {

        // Half the screen width, later used as a negative page margin so neighbouring pages
        // overlap the current one; on a 1080 px wide screen the margin is -540.
        int offset = (int) (AddressLines.getScreenWidth(getActivity()) * 0.5);


        viewPager = null;

        IntentData wrapper = appState.getIntentData();

        if (wrapper != null)
        {
            cards = wrapper.getPaymentInstruments();
        }


        pagerAdapter = new CardCarouselAdapter(VisaActivity.getInstance(), fundingListener);

        // The pager is looked up in the activity's layout rather than inflated here; if it is
        // absent the method returns null before any further setup.
        viewPager = (ViewPager) VisaActivity.getInstance().findViewById(R.id.com_pelvinex_checkout_vp_card_carousel_container);
        if (viewPager == null) return null;

        // Clears any child views left from an earlier creation before the adapter is attached.
        viewPager.removeAllViews();

        viewPager.setAdapter(pagerAdapter);

        viewPager.setPageTransformer(false, new CarouselPageTransformer());

        viewPager.setPageMargin(-offset);

        viewPager.setOnPageChangeListener(this);


        float viewPagerHeight = 0;


        boolean isComboCardExist = false;

        // A single card of type CodeType.A or CodeType.C raises the pager height from 170 dp to
        // 200 dp for the whole carousel; a null or empty list gives 170.
        if (cards != null)
        {
            for (PaymentCard card : cards)
            {
                if (card.getCombinationCard() == CodeType.A || card.getCombinationCard() == CodeType.C)
                {
                    isComboCardExist = true;
                    break;
                }
            }
        }

        if (isComboCardExist)
        {
            viewPagerHeight = 200;
        }
        else
        {
            viewPagerHeight = 170;
        }


        // The params are LinearLayout params, so the pager is expected to sit inside a
        // LinearLayout; dpToPx turns the chosen dp height into pixels.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AddressLines.dpToPx(getContext(), viewPagerHeight));

        viewPager.setLayoutParams(lp);


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();


        {
            int cardItemPosition = 0;

            // cards is loaded in onCreateView and may still be null here, in which case no cards
            // are counted.
            int cardsSize = cards != null ? cards.size() : 0;

            // Without a pending scroll request the last position is chosen, which selectCard maps
            // to the first card in the list: with three cards, position 2 selects cards.get(0).
            if (appState.isNeedToScrollToNewlyAddedPI())
            {
                cardItemPosition = appState.getCardPositionToScrollTo();
            }
            else
            {
                cardItemPosition = cardsSize - 1;
            }


            selectCard(cardItemPosition);

            viewPager.setCurrentItem(cardItemPosition);


            if (cards != null)
            {
                // Keeps that many pages on each side alive, so every card page stays a child of
                // the pager for the id-matching loops in this class.
                viewPager.setOffscreenPageLimit(cardsSize);

                if (cardsSize > 0)
                {

                    final int count = cardsSize;
                    final int target = cardItemPosition;
                    final CardCarouselFragment carousel = this;

                    // Repeats the selection after 300 ms, once the pager has laid out its pages,
                    // so performFundingClick can find the page view it needs.
                    viewPager.postDelayed(new Runnable()
                    {


                        @Override
                        public void run()
                        {
                            isInitialSelection = false;

                            if (count == 1)
                            {
                                carousel.selectCard(target);
                                carousel.updateActionState();
                            }
                            else
                            {
                                if (carousel.viewPager != null)
                                {
                                    carousel.selectCard(target);
                                    carousel.viewPager.setCurrentItem(target);

                                    // selectCard above may reach performFundingClick, which sets
                                    // isInitialSelection back to true before auto-clicking a
                                    // spinner, and then this second updateActionState is skipped.
                                    // It also runs only when exactly one card is CodeType.C or an
                                    // unset CodeType.A card.
                                    if (countSelectableCards(carousel) == 1 && !isInitialSelection)
                                    {
                                        carousel.updateActionState();
                                    }

                                }
                            }

                        }

                    }, 300);


                }
                else
                {

                    // An empty card list has nothing to select, so the host's loading state is
                    // cleared at once.
                    carouselListener.setLoading(false);
                }

            }
        }

    }

    // Counts C cards and A cards that are not set yet
    private static int countSelectableCards( CardCarouselFragment carousel )
    {
        int count = 0;

        // Reached only from the cards != null branch of onResume, so the list is non-null here.
        for (PaymentCard card : carousel.cards)
        {

            if (card.getCombinationCard() == CodeType.C || (card.getCombinationCard() == CodeType.A && !card.isComboCardSet()))
            {
                count++;
            }
        }


        return count;
    }


    @Override
    public final String getPageTitle()
    {
        return TAG;
    }

    @Override
    public void onPageScrolled( int i, float v, int i2 )
    {

        if (viewPager == null) return;

        for (int viewPagerItemId = 0; viewPagerItemId < viewPager.getChildCount(); viewPagerItemId++)
        {
            RelativeLayout child = (RelativeLayout) viewPager
                    .getChildAt(viewPagerItemId);

            assert child != null;

            int id = child.getId();
            if (id == i)
            {

                child.setSelected(true);

                // v is the scroll fraction from page i toward i + 1. Page i shrinks from 1 to 0.75
                // while pages i - 1 and i + 1 grow from 0.75 to 1; at v = 0.4 page i is scaled to
                // 0.9 and its neighbours to 0.85.
                child.setScaleX(1f - (v / 4));
                child.setScaleY(1f - (v / 4));
            }

            if ((id == i + 1) || (id == i - 1))
            {
                child.setScaleX(3f / 4f + (v / 4));
                child.setScaleY(3f / 4f + (v / 4));
            }

        }
    }

    public final PaymentCard getSelectedCard()
    {
        return selectedCard;
    }

    @Override
    public void onPageSelected( int i )
    {

        // currentPosition is stored before selectCard so that updateActionState, reached through
        // selectCard, passes the new position to performFundingClick.
        currentPosition = i;
        selectCard(i);

        for (int viewPagerItemId = 0; viewPagerItemId < viewPager.getChildCount(); viewPagerItemId++)
        {
            RelativeLayout child = (RelativeLayout) viewPager
                    .getChildAt(viewPagerItemId);

            assert child != null;

            int id = child.getId();
            // The child for the new position triggers updateActionState a second time, after the
            // call made inside selectCard.
            if (id == i)
            {
                child.setSelected(true);
                updateActionState();
            }
        }
    }

    private void selectCard( int cardIndex )
    {


        int cardsSize = cards != null ? cards.size() : 0;

        // A null list or any index outside it clears the selection, clears loading and centres the
        // add button.
        if (cards == null || cardIndex < 0 || cardIndex >= cards.size())
        {
            selectedCard = null;
            carouselListener.setLoading(false);
            updateAddButton(Gravity.CENTER);

            return;
        }


        if (cards != null && cardIndex >= 0 && cardIndex < cards.size())
        {
            // Positions count from the end of the list: with three cards, position 0 selects
            // cards.get(2) and position 2 selects cards.get(0).
            selectedCard = cards.get((cards.size() - 1) - cardIndex);


            if (!AddressLines.isVerificationNeeded(selectedCard))
            {
                carouselListener.setLoading(false);
            }
            else
            {

                // Not allowing funding selection until verification is over

                carouselListener.setLoading(true);
            }


            // updateActionState may replace the loading state just set; the add button then moves
            // left with the card margin.
            updateActionState();
            updateAddButton(Gravity.LEFT);

        }
    }


    /**
     * Decides, for CodeType.A and CodeType.C cards, whether updateActionState may show loading. It
     * returns true for other card types, when no page view at index is attached yet, and when both
     * VISA and ELECTRON are accepted, where it opens the funding spinner only if the combo choice
     * is unset. Before each false return it opens the spinner, marking isInitialSelection true,
     * when allowAutoClick is set.
     */
    private boolean performFundingClick( int index )
    {
        if (selectedCard.getCombinationCard() == CodeType.A || selectedCard.getCombinationCard() == CodeType.C)
        {
            View itemView = null;
            for (int i = 0; i < viewPager.getChildCount(); i++)
            {
                View child = viewPager.getChildAt(i);
                if (child != null && child.getId() == index)
                {
                    itemView = child;
                    break;
                }
            }

            if (itemView == null)
            {
                // Page view not created yet
                return true;
            }

            // The merchant config is read straight from the shared CheckoutFlowData intent data,
            // not from this fragment's state.
            IntentCreateResponse wrapper = CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse();
            MerchantConfig merchantConfig = wrapper.getMerchantConfig();

            Spinner fundingOptionSpinnerButton
                    = (Spinner) itemView.findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_funding_option);

            if (merchantConfig.getAcceptedBrands().contains(CardBrand.VISA.toString()) &&
                    merchantConfig.getAcceptedBrands().contains(CardBrand.ELECTRON.toString()))
            {
                if (!selectedCard.isComboCardSet())
                {
                    fundingOptionSpinnerButton.performClick();
                }
            }
            else
            {
                // With only one of the two brands accepted: a card whose combo choice is set
                // returns false only for CREDIT with ELECTRON accepted or DEBIT with VISA
                // accepted, and true otherwise; an unset card returns false when either brand is
                // accepted. Example: ELECTRON only and a set DEBIT card gives true.
                if (selectedCard.isComboCardSet())
                {
                    if (merchantConfig.getAcceptedBrands().contains(CardBrand.ELECTRON.toString()) && selectedCard.getPaymentType().getCardType().toString().equals(FundingOption.CREDIT.toString()))
                    {
                        if (allowAutoClick)
                        {
                            isInitialSelection = true;
                            fundingOptionSpinnerButton.performClick();
                        }
                        return false;
                    }
                    else if (merchantConfig.getAcceptedBrands().contains(CardBrand.VISA.toString()) && selectedCard.getPaymentType().getCardType().toString().equals(FundingOption.DEBIT.toString()))
                    {
                        if (allowAutoClick)
                        {
                            isInitialSelection = true;
                            fundingOptionSpinnerButton.performClick();
                        }
                        return false;
                    }


                }
                else
                {
                    if (merchantConfig.getAcceptedBrands().contains(CardBrand.ELECTRON.toString()))
                    {

                        if (allowAutoClick)
                        {
                            isInitialSelection = true;
                            fundingOptionSpinnerButton.performClick();
                        }
                        return false;
                    }
                    else if (merchantConfig.getAcceptedBrands().contains(CardBrand.VISA.toString()))
                    {

                        if (allowAutoClick)
                        {
                            isInitialSelection = true;
                            fundingOptionSpinnerButton.performClick();
                        }
                        return false;
                    }
                }

            }
        }

        return true;
    }


    private void updateAddButton(int gravity)
    {
        try
        {
            // The add button page is found by its tag; if no view has that tag, the null leads to
            // an exception that the catch below absorbs, and the layout is left as it was.
            View addView = viewPager.findViewWithTag("AddButtonView");

            RelativeLayout addViewRelative = (RelativeLayout) addView;

            ImageView tvAdd = (ImageView) addViewRelative
                    .findViewById(R.id.com_pelvinex_checkout_iv_card_carousel_add);

            // LEFT centres the add icon vertically with cardMarginPx to its left; any other
            // gravity centres it in its parent.
            if (gravity == Gravity.LEFT)
            {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.CENTER_VERTICAL);


                p.setMargins(cardMarginPx, 0, 0, 0);
                tvAdd.setLayoutParams(p);



            }
            else
            {

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvAdd.setLayoutParams(p);
            }
        }
        catch (Exception e)
        {
            new StringBuilder("Could not load view tvAdd in viewpager ").append(e.getCause());
        }

    }


    /**
     * Builds the same left-aligned params as the LEFT branch of updateAddButton; the margin is 0
     * if no instance has run onCreate yet.
     */
    public static RelativeLayout.LayoutParams createAddButtonParams()
    {

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);


        p.setMargins(cardMarginPx, 0, 0, 0);
        return p;

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Each pause removes this fragment through a new transaction, so it does not stay attached
        // once paused.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();


        // pagerAdapter is assigned in onCreateView, so it is null only if that never ran.
        if (pagerAdapter != null)
        {
            pagerAdapter.detach();
        }
    }

    /**
     * Sets the host's loading state from the selected card. No card, or no verification needed,
     * gives false; a card of another type needing verification gives true; a CodeType.A or
     * CodeType.C card needing verification gives true only when performFundingClick returns true
     * and the combo choice is already set. Example: a set CodeType.C card needing verification,
     * with both brands accepted, gives true.
     */
    public final void updateActionState()
    {
        if (selectedCard == null)
        {
            carouselListener.setLoading(false);
            return;
        }

        if (selectedCard.getCombinationCard() == CodeType.C ||
                selectedCard.getCombinationCard() == CodeType.A)
        {
            if (AddressLines.isVerificationNeeded(selectedCard))
            {
                if (performFundingClick(currentPosition))
                {
                    if (selectedCard.isComboCardSet())
                    {
                        // Not allowing funding selection until verification is over
                        carouselListener.setLoading(true);
                    }
                    else
                    {
                        carouselListener.setLoading(false);
                    }
                }
                else
                {
                    carouselListener.setLoading(false);
                }
            }
            else
            {
                carouselListener.setLoading(false);
            }
        }
        else
        {
            if (AddressLines.isVerificationNeeded(selectedCard))
            {
                // Not allowing funding selection until verification is over
                carouselListener.setLoading(true);

            }
            else
            {
                carouselListener.setLoading(false);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged( int i )
    {
        // this method is empty on purpose
    }


    @Override
    public final void onReady() {
    }


    public static void doNothing()
    {

    }


    /**
     * Re-selects the current card and reloads the cards into the adapter.
     */

    public final void refreshCarousel()
    {

        selectCard(currentPosition);


        pagerAdapter.loadCards();

        // Makes the pager rebuild its pages after loadCards; selection above still reads this
        // fragment's own cards list.
        pagerAdapter.notifyDataSetChanged();

    }


}
