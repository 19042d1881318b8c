/*
 * Lets the user pick one of the shipping addresses in a horizontally paged carousel and reports,
 * through a shared static callback, whether the picked address may be used. onCreateView takes the
 * address list from the shared CheckoutFlowData, attaches an adapter and listeners to a ViewPager
 * that already lives in the activity's layout, and chooses a start page. onPageSelected then maps
 * each page to an address, stores it in selectedAddress and toggles the callback, while
 * onPageScrolled and CarouselPageTransformer scale and fade frames around the current page. In the
 * payment-instrument flow the billing-accepted flag decides whether an address is usable;
 * otherwise the accepted flag does.
 */
package com.pelvinex.internal;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;

import java.util.List;

/**
 * Shows the user's addresses in a carousel.
 */
public class AddressCarouselFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Found in the activity's view hierarchy rather than inflated here, and set to null in
     * onDestroy; the scroll, selection and transform callbacks all dereference it, so they must
     * not run after that.
     */
    private ViewPager carouselPager;
    /**
     * Address behind the current page, or null when the selected page has no address; callers read
     * it through getSelectedAddress.
     */
    private Address2 selectedAddress;

    private static final String TAG = "u";

    /**
     * Check if this fragment inside the checkout flow is used for
     * payment instrument or main address selection
     */
    private boolean fromPaymentInstrument = false;
    /**
     * Data shared between the checkout screens
     */
    private CheckoutFlowData addressStore = CheckoutFlowData.getInstance();

    private VisaActivity activity;
    /**
     * Shipping addresses from the intent data; onPageSelected maps pages onto this list in
     * reverse, so page 0 shows the last entry.
     */
    private List<Address2> addresses;
    private VisaAddressCarouselAdapter adapter;

    /**
     * Static, so it is shared by every instance and replaced by each newInstance call;
     * onCreateView and onPageSelected call it without a null check, so it must be set before the
     * view is built and cleared with clearCallback only afterwards.
     */
    private static ValidationListener addressCallback;
    private boolean noAddressSelected = false;

    /**
     * Starting page; -1 means no target yet, and onCreateView replaces it with the last index.
     */
    private int currentPosition = -1;

    /**
     * Static method to instantiate the class and store the callback that is
     * told whether the selected address may be used
     *
     * @param fromPaymentInstrument check if we are going into the flow directly
     *                              from Activity or not
     * @param callback              receives whether the selected address may be used
     * @return the new fragment
     */
    public static AddressCarouselFragment newInstance(final boolean fromPaymentInstrument, ValidationListener callback) {
        final AddressCarouselFragment fragment = new AddressCarouselFragment();
        final Bundle args = new Bundle();
        args.putBoolean("IsFromPaymentInstrument", fromPaymentInstrument);
        fragment.setArguments(args);
        // The callback goes into a static field rather than the arguments Bundle, so a later
        // newInstance call replaces it for every live instance.
        addressCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must already be set, as newInstance does, because the flow flag is read
        // from them without a null check.
        activity = VisaActivity.getInstance();
        Bundle bundle = getArguments();
        fromPaymentInstrument = bundle
                .getBoolean("IsFromPaymentInstrument");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Half the screen width, used as a negative page margin so neighbouring frames overlap the
        // current one; for example, a 1080 px wide screen gives a margin of -540 px.
        int halfMargin = (int) (AddressLines.getScreenWidth(getActivity()) * 0.5);
        carouselPager = null;
        // Without intent data nothing is set up, and only the base view is returned.
        IntentData intentData = this.addressStore.getIntentData();

        if (intentData != null) {
            addresses = intentData.getShippingAddresses();
            adapter = new VisaAddressCarouselAdapter(
                    VisaActivity.getInstance(),
                    activity, fromPaymentInstrument);
            // The payment-instrument flow and the main flow use different pager containers in the
            // activity layout.
            if (fromPaymentInstrument) {
                carouselPager = (ViewPager) VisaActivity
                        .getInstance().findViewById(R.id.com_pelvinex_checkout_vp_add_pi_address_container);
            } else {
                carouselPager = (ViewPager) VisaActivity
                        .getInstance().findViewById(R.id.com_pelvinex_checkout_vp_address_carousel_container);
            }
            // Returns null when the pager is not in the current activity layout, so no view is
            // created for this fragment.
            if (carouselPager == null)
                return null;
            carouselPager.removeAllViews();

            carouselPager.setAdapter(adapter);
            carouselPager.setPageTransformer(false, new CarouselPageTransformer());
            carouselPager.setDrawingCacheEnabled(false);
            carouselPager.setPageMargin(-halfMargin);
            // Registering this fragment lets onPageScrolled and onPageSelected drive the scaling
            // and the selection.
            carouselPager.setOnPageChangeListener(this);

            if (!AddressLines.isEmptyList(addresses)) {
                // Keeps every frame attached, so the child loops in onPageScrolled, onPageSelected
                // and the transformer see all frames.
                carouselPager.setOffscreenPageLimit(addresses.size());
                int lastFramePosition = addresses.size() - 1;

                // A scroll target stored in the shared data overrides the default start page, each
                // flow having its own flag and position.
                if (fromPaymentInstrument) {
                    if (addressStore.isNeedToScrollToNewlyAddedAddressForPIFlow()) {
                        currentPosition = addressStore.getAddressPositionToScrollToForPIFlow();
                    }

                } else {
                    if (addressStore.isNeedToScrollToNewlyAddedAddress()) {
                        currentPosition = addressStore.getAddressPositionToScrollTo();
                    }
                }

                // A missing or out-of-range target falls back to the last page; with 3 addresses
                // and no target, currentPosition becomes 2.
                if (currentPosition < 0 || currentPosition >= addresses.size()) {
                    currentPosition = lastFramePosition;
                }

                Address2 addressObj = addresses.get(lastFramePosition - currentPosition);

                // In the payment-instrument flow, an address that is not billing-accepted hides
                // the callback's target and skips selecting the page, so selectedAddress is not
                // set here.
                if (fromPaymentInstrument && !addressObj.isBillingAccepted()) {
                    addressCallback.setVisible(false);

                } else {
                    if (carouselPager != null) {
                        carouselPager.setCurrentItem(currentPosition);
                    }
                    // Called directly so selectedAddress and the callback are set for the start
                    // page without waiting for a listener call.
                    onPageSelected(currentPosition);
                }

            } else {
                // An empty or null address list hides the callback's target, and no page is
                // selected.
                addressCallback.setVisible(false);
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns the tag identifying this fragment
     */
    @Override
    public final String getPageTitle() {
        return TAG;
    }

    /**
     * Called when the scroll state changes.
     * <p/>
     * Possible values for state:
     * SCROLL_STATE_IDLE,SCROLL_STATE_SETTLING,SCROLL_STATE_DRAGGING
     *
     * @param state the new scroll state
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Used to realise the carousel, this method is called whenever we scroll a
     * frame on the carousel to another.
     *
     * @param i  Position of the first visible frame
     * @param v  PositionOffset Value of the offset of the selected frame to the
     *           right
     * @param i2 PositionOffsetPixels Gives the pixel value of the frame selected
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // Every pager child is cast to RelativeLayout and matched to a page by its view id, so
        // frame ids must equal their page positions.
        for (int j = 0; j < carouselPager.getChildCount(); j++) {
            RelativeLayout frameLayout = (RelativeLayout) carouselPager
                    .getChildAt(j);

            assert frameLayout != null;
            int id = frameLayout.getId();
            // all this loop does is that whenever it encounters the CURRENTLY
            // SELECTED frame (the front most frame) , it reduces the scale of
            // factor to achieve a Zoom In effect
            int PAGE_CAROUSEL_SELECTED = 4;
            if (id == i) {
                frameLayout.setSelected(true);
                // With offset v the front frame shrinks to 1 - v/4; for example, v = 0.5 gives
                // 0.875.
                float f2 = 1.0F - v / PAGE_CAROUSEL_SELECTED;
                frameLayout.setScaleX(f2);
                frameLayout.setScaleY(f2);
            }

            // Increase the size of the neighbouring frames
            // from 0.75 towards 1 as the offset grows
            if (id == i + 1 || id == i - 1) {
                // The base 0.75 plus v/4 also gives 0.875 at v = 0.5, so the front frame and its
                // neighbours reach the same size halfway through a swipe.
                float f1 = 0.5F + 0.25F + v / PAGE_CAROUSEL_SELECTED;
                frameLayout.setScaleX(f1);
                frameLayout.setScaleY(f1);
            }
        }
    }

    /**
     * Called when a new page/frame is fully visible
     *
     * @param addressPosition position of the selected frame
     */
    @Override
    public void onPageSelected(int addressPosition) {

        // A null list, or a position outside 0 to size - 1, clears the selection, hides the
        // callback's target and centres the add button because no address frame is in front.
        if (addresses == null
                || !(addressPosition >= 0 && addressPosition < addresses.size())) {

            selectedAddress = null;
            addressCallback.setVisible(false);
            noAddressSelected = true;
            updateAddButton(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);

        } else {

            // frames are laid out in reverse order of the address list
            int arrayLength = addresses.size() - 1;
            // With 3 addresses, page 0 selects addresses.get(2) and page 2 selects
            // addresses.get(0).
            selectedAddress = addresses.get(arrayLength - addressPosition);

            // In the main flow an address is usable only if accepted; in the payment-instrument
            // flow only the billing-accepted flag counts, whatever the accepted flag says.
            if (!selectedAddress.getAccepted() && !fromPaymentInstrument) {
                addressCallback.setVisible(false);

            } else if (fromPaymentInstrument) {
                addressCallback.setVisible(selectedAddress.isBillingAccepted());

            } else {
                addressCallback.setVisible(true);
            }
            noAddressSelected = false;

            // With an address in front, the add button switches to its left-of-centre icon.
            updateAddButton(Gravity.LEFT);

        }

        // Sets the selected flag on the frame whose id equals the page position; other frames keep
        // the selected state they already had.
        for (int j = 0; j < carouselPager.getChildCount(); j++) {
            RelativeLayout frameLayout = (RelativeLayout) carouselPager
                    .getChildAt(j);

            assert frameLayout != null;
            int id = frameLayout.getId();
            // mark the frame of the selected position as selected
            if (id == addressPosition) {
                frameLayout.setSelected(true);
            }
        }
    }

    /**
     * @return the noAddressSelected
     */
    public final boolean isNoAddressSelected() {
        // True after onPageSelected last received a position with no address behind it.
        return noAddressSelected;
    }

    /**
     * @return the selectedAddress
     */
    public final Address2 getSelectedAddress() {
        // Null until a valid page has been selected, and null again after an out-of-range one.
        return selectedAddress;
    }

    /**
     * Internal Carousel Page Transformer to be used , used to make
     * every frame except the current one translucent
     */
    public final class CarouselPageTransformer implements ViewPager.PageTransformer {

        /**
         * Gives the transformer access to the enclosing fragment's pager.
         */
        private AddressCarouselFragment outer = AddressCarouselFragment.this;

        @Override
        public final void transformPage(View view, float position) {

            // all this loop does is that whenever it encounters the CURRENTLY
            // SELECTED frame (the front most frame) , it makes it completely
            // opaque while
            // reducing for all the other frames
            for (int j = 0; j < outer.carouselPager.getChildCount(); j++) {
                RelativeLayout frameLayout = (RelativeLayout) outer.carouselPager
                        .getChildAt(j);
                assert frameLayout != null;
                int id = frameLayout.getId();
                // Ignores the view and position it is passed and re-sets alpha on every child on
                // each call: the frame whose id equals the pager's current item is opaque, and all
                // others are at 0.6.
                if (id == outer.carouselPager.getCurrentItem()) {
                    frameLayout.setAlpha(1.0f);
                } else {
                    frameLayout.setAlpha(0.6f);
                }
            }
        }

    }

    /**
     * TextView in the form of a button that is present permanently,
     * if there are no frames on the carousel then it is in the
     * center of the screen, indicating the lack of addresses, otherwise
     * it is shown left of center
     *
     * @param gravity container gravity, Gravity.CENTER sets the button to
     *                CENTER, any other value to LEFT OF CENTER
     */
    private void updateAddButton(final int gravity) {

        // A null pager also lands in the catch, leaving the button as it was.
        try {
            // evaluated inside the try so that a missing address list skips the update
            carouselPager.getChildCount();
            addresses.size();

            // The add button is a pager child found by its tag, not by its id.
            RelativeLayout tvAdd = (RelativeLayout) carouselPager
                    .findViewWithTag("AddButtonView");

            if (null != tvAdd) {
                RelativeLayout tvLinearAdd = (RelativeLayout) tvAdd.findViewById(R.id.com_pelvinex_checkout_ll_visa_address_carousel_item);
                // setBackground exists only from API 16 (Jelly Bean); older versions use
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvLinearAdd.setBackground(VisaActivity.getInstance().getResources().getDrawable(R.drawable.com_pelvinex_checkout_carousel_bkgnd));
                } else {
                    tvLinearAdd.setBackgroundDrawable(VisaActivity.getInstance().getResources().getDrawable(R.drawable.com_pelvinex_checkout_carousel_bkgnd));
                }

                ImageView ivAddLeft = (ImageView) tvAdd.findViewById(R.id.com_pelvinex_checkout_iv_add_new_address_left);
                ImageView ivAddCenter = (ImageView) tvAdd.findViewById(R.id.com_pelvinex_checkout_iv_add_new_address);

                // Gravity.CENTER equals CENTER_HORIZONTAL | CENTER_VERTICAL, the value
                // onPageSelected passes when nothing is selected, so that case shows the centred
                // icon; Gravity.LEFT shows the left icon.
                if (gravity == Gravity.CENTER) {
                    ivAddCenter.setVisibility(View.VISIBLE);
                    ivAddLeft.setVisibility(View.GONE);

                } else  {
                    ivAddCenter.setVisibility(View.GONE);
                    ivAddLeft.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            new StringBuilder("Could not load view tvAdd in viewpager ").append(e.getCause());
        }

    }

    @Override
    public final void onReady() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter and drops the view references; the static callback is left
        // untouched here and needs clearCallback.
        if (carouselPager != null) {
            carouselPager.setOnPageChangeListener(null);
            carouselPager.setPageTransformer(false, null);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        carouselPager = null;
        rootView = null;
    }

    /**
     * Clear static callback references to prevent memory leak
     */
    public static void clearCallback() {
        // Affects every instance, since the field is static.
        addressCallback = null;
    }
}
