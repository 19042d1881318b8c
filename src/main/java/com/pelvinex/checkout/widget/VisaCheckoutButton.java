/*
 * A slide-to-unlock payment button: a RelativeLayout that inflates its own layout and lets the
 * user drag a card thumb across the bar through a ViewDragHelper. With animation on, reaching the
 * far end calls the registered CheckoutWithVisaListener; with animation off, a tap calls it
 * directly. Touches pass through onInterceptTouchEvent and onTouchEvent into the drag helper. Its
 * DragCallback records the thumb position, requests layout so onLayout can place the thumb, and
 * switches mButtonState when a drag or settle goes idle at either end. Unlocking starts a
 * LockButtonTimer that slides the thumb back after two seconds. While attached, the button listens
 * on the shared EventBus, which shows, disables or hides it, and it reports launch and impression
 * details to Analytics2.
 */
package com.pelvinex.checkout.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.R;
import com.pelvinex.internal.AddressLines;
import com.pelvinex.internal.Analytics2;
import com.pelvinex.internal.CardArtCache;
import com.pelvinex.internal.Event;
import com.pelvinex.internal.EventBus;
import com.pelvinex.internal.FingerprintAuthManager;
import com.pelvinex.internal.ModelListener;
import com.pelvinex.internal.SdkInitializer;
import com.pelvinex.internal.SessionManager;

public class VisaCheckoutButton extends RelativeLayout implements View.OnClickListener, ModelListener {
    private final static String TAG = "VisaCheckoutButton";

    /**
     * Fraction of the drag range that a released thumb must pass to settle at the unlocked end
     * unless it is moving right. Example: with a range of 200px, a thumb released at 160px has
     * offset 0.8 and settles at 200px.
     */
    private final static float ANCHOR_POSITION = .75f;
    private final ViewDragHelper mDragHelper;
    private View mExoCardThumb;
    private ImageView mExoCardArt;
    private ImageView mExoLogo;
    private ImageView mImgCoBranding;
    private View mImgSeparator;
    private View mExoBackground;
    private View viewCardArtMock;
    /**
     * Horizontal travel of the thumb in px, recomputed on every layout as the button's measured
     * width minus the thumb's measured width.
     */
    private int mCardThumbDragRange;
    /**
     * Current left edge of the thumb in px. It is written by DragCallback.onViewPositionChanged
     * and applied in onLayout. 0 is the locked end and mCardThumbDragRange is the unlocked end.
     */
    private int mCardThumbPosition;
    /**
     * mCardThumbPosition divided by the drag range, so within the clamp it runs from 0 to 1;
     * onViewReleased compares it with ANCHOR_POSITION.
     */
    private float mCardThumbDragOffset;

    /**
     * Down-event coordinates, kept so ACTION_UP can tell a tap from a drag.
     */
    private float mCardThumbInitialMotionX;
    private float mCardThumbInitialMotionY;

    private CheckoutWithVisaListener mCheckoutListener;
    private LockButtonTimer mLockButtonTimer;
    /**
     * Set from CardArtCache in setCardArt; it picks the impression type and decides whether
     * launchSDK records analytics dimension 59.
     */
    private boolean isCardArtExists;

    private ButtonType mButtonType = ButtonType.DEFAULT;
    /**
     * Starts LOCKED and changes only in DragCallback.onViewDragStateChanged, when motion comes to
     * rest at one end of the track.
     */
    private ButtonState mButtonState = ButtonState.LOCKED;

    /**
     * Makes the impression analytics in update go out at most once per button instance, even if
     * event 40 arrives again.
     */
    private boolean isImpressionSent = false;

    private VisaButtonParams mParams;

    public VisaCheckoutButton(final Context context) {
        this(context, null);
    }

    public VisaCheckoutButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are looked up later, in onFinishInflate. The drag helper uses the inner button
     * container as its parent, not this view.
     */
    public VisaCheckoutButton(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.vco_express_checkout_button, this, true);
        mParams = new VisaButtonParams(getContext(), attrs);
        final ViewGroup buttonContainer = (ViewGroup) findViewById(R.id.com_pelvinex_checkout_exo_button_layout);
        mDragHelper = ViewDragHelper.create(buttonContainer, 1.f, new DragCallback());

        //************ACCESSIBILITY*****************//
        this.setContentDescription(getContext().getResources().getString(R.string.vco_common_btn_visaCheckout));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing in onDetachedFromWindow limits update() calls to the time
        // the button is attached.
        EventBus.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().removeListener(this);
        // Cancels any pending relock countdown so it cannot slide the thumb of a detached view.
        stopTimer();

        // Clear context
        SdkInitializer sdkInitializer = SdkInitializer.getInstance();
        sdkInitializer.clearContext();
    }

    /**
     * Change width in button.
     *
     * @param buttonWidth width in dp
     */
    public void setButtonWidth(final int buttonWidth) {
        // Only stored in the params; onMeasure and the style methods read the value later.
        mParams.setButtonWidthDp(getContext(), buttonWidth);
    }

    /**
     * Change height in button.
     *
     * @param buttonHeight height in dp
     */
    public void setButtonHeight(final int buttonHeight) {
        mParams.setButtonHeightDp(getContext(), buttonHeight);
    }

    /**
     * set if button will be animated or static
     *
     * @param animation true for enabled, or false for disabled.
     */
    public void setAnimation(final boolean animation) {
        // This flag selects the whole touch path: true enables dragging and unlocking, false makes
        // a release anywhere launch checkout.
        mParams.setAnimation(animation);
    }

    @Override
    public void onClick(final View view) {
        view.setOnClickListener(this);
        if (!isEnabled()) return;
        // A tap on the logo or the background of a locked, animated button slides the thumb to the
        // unlocked end, and the drag callback then launches checkout. With animation off, any
        // click launches at once. An animated button that is already unlocked ignores the click.
        if (mButtonState.equals(ButtonState.LOCKED) && ((view.equals(mExoLogo)) || (view.equals(mExoBackground))) && mParams.isAnimation()) {
            unlockButton();
        } else if (!mParams.isAnimation()) {
            launchSDK();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // In static mode, or while disabled, nothing is intercepted; onTouchEvent handles static
        // mode on its own.
        if (!isEnabled() || !mParams.isAnimation()) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        // Up or cancel ends any drag in progress, so the next gesture starts from a reset helper.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mDragHelper.cancel();
            return false;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        boolean interceptTap = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mCardThumbInitialMotionX = x;
                mCardThumbInitialMotionY = y;
                // A down that lands on the thumb is intercepted at once, before the helper sees
                // movement past the slop, so onTouchEvent gets the whole gesture.
                interceptTap = mDragHelper.isViewUnder(mExoCardThumb, (int) x, (int) y);
                break;

        }
        return mDragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Fit the configured width into the available width when a width is given
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int pxWidth = (int) AddressLines.dpToPx(getContext(), mParams.getButtonWidthDp());
                // A width of -1, or one wider than the space offered, is replaced by the offered
                // width and written back to the params. Example: 300dp at density 2 is 600px; with
                // 500px offered, the width becomes 250dp, which measures as 500px.
                if (mParams.getButtonWidthDp() == -1 || pxWidth > width) {
                    mParams.setButtonWidthDp(getContext(), (int) AddressLines.pxToDp(getContext(), width));
                    pxWidth = (int) AddressLines.dpToPx(getContext(), mParams.getButtonWidthDp());
                }

                // Measure exactly with the configured button dimensions
                int height = (int) AddressLines.dpToPx(getContext(), mParams.getButtonHeightDp());
                // Both dimensions are forced EXACTLY, so the parent's height spec is ignored and
                // the height always comes from the params.
                super.onMeasure(MeasureSpec.makeMeasureSpec(pxWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // Use default value
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            // If a conversion or a params lookup throws, the view is measured with the parent's
            // original specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputed on each layout so the drag range follows the current width.
        mCardThumbDragRange = getMeasuredWidth() - mExoCardThumb.getMeasuredWidth();

        // The thumb is placed at mCardThumbPosition instead of where RelativeLayout put it. This
        // keeps the drag position through the relayouts that onViewPositionChanged requests.
        mExoCardThumb.layout(mCardThumbPosition, 0, mCardThumbPosition + mExoCardThumb.getMeasuredWidth(),
                mExoCardThumb.getMeasuredHeight());
        // This view is as wide as the drag range and ends at the thumb's left edge, so it trails
        // the thumb. At position 0 it lies entirely to the left of the button.
        findViewById(R.id.com_pelvinex_checkout_exo_rl).layout(mCardThumbPosition - mCardThumbDragRange, 0, mCardThumbPosition,
                mExoCardThumb.getMeasuredHeight());
        // The logo fades as the thumb moves right. Example: range 200 and position 50 give alpha
        // 0.75; at the unlocked end the alpha is 0.
        float alpha = (float) (1. - (double) mCardThumbPosition / mCardThumbDragRange);
        mExoLogo.setAlpha(alpha);
        if (isCoBrandingRequired()) {
            mImgSeparator.setAlpha(alpha);
            mImgCoBranding.setAlpha(alpha);
        }
    }

    private void onButtonUnlocked() {
        new StringBuilder().append(TAG).append(": onButtonUnlocked").append(mButtonType).append("   ")
                .append(SdkInitializer.getInstance().isInitialized());
        launchSDK();
        // Two seconds after an unlock, the timer's onFinish slides the thumb back to locked.
        restartTimer(2000L);
    }

    /**
     * Any running countdown is cancelled first, so at most one is pending. The existing timer is
     * reused only when its duration matches.
     */
    private void restartTimer(final long duration) {
        if (mLockButtonTimer != null) mLockButtonTimer.cancel();
        if (mLockButtonTimer == null || mLockButtonTimer.duration != duration)
            mLockButtonTimer = new LockButtonTimer(duration);
        mLockButtonTimer.start();
    }

    private void launchSDK() {
        // Without a listener, nothing happens and no analytics are recorded.
        if (mCheckoutListener == null) return;
        SdkInitializer sdkInitializer = SdkInitializer.getInstance();
        // When the SDK is initialized, the relock timer is cancelled here; onButtonUnlocked starts
        // it again after this returns.
        if (sdkInitializer.isInitialized()) {
            stopTimer();
            SessionManager.getInstance().setViewMode("EXO");
            if (isCardArtExists) {
                Analytics2.getInstance().setDimension(59, "Yes");
            }
        }
        // Dimension 74 and the source are set whether or not the SDK is initialized, and always
        // before the listener is called.
        Analytics2.getInstance().setDimension(74, String.valueOf(FingerprintAuthManager.getInstance().isAvailable()));
        Analytics2.getInstance().setSource("VXO");
        mCheckoutListener.onClick();
    }

    private void stopTimer() {
        if (mLockButtonTimer != null) {
            mLockButtonTimer.cancel();
        }
    }

    private void lockButton() {
        // This only starts the slide back. The state becomes LOCKED when the settle goes idle at
        // position 0.
        if (mButtonState != ButtonState.LOCKED) smoothSlideTo(0f);
    }

    /**
     * true keeps the button visible but drops the listener and disables it. false makes it
     * invisible, which keeps its layout space and leaves the listener in place.
     */
    private void disableOrHidePaymentButton(final boolean isDisable) {
        // Disable or hide payment button
        if (isDisable) {
            setVisibility(VISIBLE);
            setCheckoutListener(null);
            setEnabled(false);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Sets the {@link com.pelvinex.checkout.widget.VisaCheckoutButton.CheckoutWithVisaListener} object
     *
     * @param listener listener called on click and/or unlocked event
     */
    public void setCheckoutListener(final CheckoutWithVisaListener listener) {
        this.mCheckoutListener = listener;
    }

    /**
     * Only a false argument is acted on; setEnabled(true) leaves the view as it is. Disabling
     * resets the type to DEFAULT, slides the thumb back, swaps in the disabled drawables, removes
     * the background click listener and disables the logo.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        if (!enabled) {
            super.setEnabled(enabled);
            mButtonType = ButtonType.DEFAULT;
            lockButton();
            styleView();
            setListeners(mButtonType);
            mExoLogo.setEnabled(false);
        }
    }

    /**
     * Enabled buttons take their colour from the params. Disabled buttons get fixed disabled
     * drawables for the card art and the background.
     */
    private void styleView() {
        if (isEnabled()) {
            setColorStyle(mParams.getColor());
        } else {
            mExoCardArt.setImageResource(R.drawable.com_pelvinex_checkout_button_backround_left_disabled);
            mExoBackground.setBackgroundResource(R.drawable.com_pelvinex_checkout_button_backround_right_disabled);
        }
    }

    /**
     * The background responds to clicks only for the ANIMATED type. The logo and thumb listeners
     * are always set.
     */
    private void setListeners(final ButtonType type) {
        if (type.equals(ButtonType.ANIMATED)) {
            mExoBackground.setOnClickListener(this);
        } else {
            mExoBackground.setOnClickListener(null);
        }
        mExoLogo.setOnClickListener(this);
        mExoCardThumb.setOnClickListener(this);
    }

    /**
     * Set the colour type of the button
     *
     * @param type possible values are: standard or neutral.
     */
    public void setColorStyle(final String type) {
        setVisaLogoImage(type);
        setCoBrandingImage(type);
        if (type.equals("STANDARD")) {
            mExoBackground.setBackgroundResource(R.drawable.com_pelvinex_checkout_exo_bluebar);
        } else if (type.equals("NEUTRAL")) {
            mExoBackground.setBackgroundResource(R.drawable.com_pelvinex_checkout_exo_graybar);
        }
    }

    private void setVisaLogoImage(final String type) {
        int res = 0;
        if (isCoBrandingRequired()) {
            // With co-branding, only the two compact sizes (34dp high and at most 154dp wide, or
            // 47dp high and at most 213dp wide) shrink the logo to 50dp and use an icon. Other
            // sizes leave res at 0.
            if ((mParams.getButtonHeightDp() == 34 && mParams.getButtonWidthDp() <= 154) || (mParams.getButtonHeightDp() == 47 && mParams.getButtonWidthDp() <= 213)) {
                int icoMoonLogoWidth = AddressLines.dipToPixels(getContext(), 50.0f);
                RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(icoMoonLogoWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                mExoLogo.setLayoutParams(lparam);
                res = type.equals("STANDARD") ? R.drawable.vco_white_icon : R.drawable.vco_blue_icon;
            }
        } else {

            res = type.equals("STANDARD") ? R.drawable.com_pelvinex_checkout_button_logo : R.drawable.com_pelvinex_checkout_button_logo_neutral;
        }
        mExoLogo.setImageResource(res);
    }

    private void setCoBrandingImage(final String type) {
        // Without co-branding, the icon and separator are removed from layout and no image is set.
        if (!isCoBrandingRequired()) {
            mImgCoBranding.setVisibility(View.GONE);
            mImgSeparator.setVisibility(View.GONE);
            return;
        }
        int res = 0;
        mImgCoBranding.setVisibility(View.VISIBLE);
        mImgSeparator.setVisibility(View.VISIBLE);
        String walletName = getWalletName();

        // Android Pay
        if (type.equals("STANDARD") && (walletName.equals("Android_Pay"))) {
            res =  R.drawable.vco_android_pay_vertical_icon;
        }

        // Samsung Pay
        if (type.equals("NEUTRAL") && (walletName.equals("Samsung_pay"))) {
            res =  R.drawable.vco_android_pay_vertical_icon;
        }

        mImgCoBranding.setImageResource(res);
    }

    /**
     * Locks the button again once the given time has passed.
     */
    final class LockButtonTimer extends CountDownTimer {
        private long duration = 2000L;

        private VisaCheckoutButton button;

        /**
         * @param millisInFuture      The number of millis in the future from the call to
         *                            {@link #start()} until the countdown is done and
         *                            {@link #onFinish()} is called.
         */
        public LockButtonTimer(final long millisInFuture) {
            // Using the whole duration as the interval leaves the countdown with no intermediate
            // ticks to handle.
            super(millisInFuture, millisInFuture);
            // Captures the enclosing button so onFinish relocks the same instance that started it.
            this.button = VisaCheckoutButton.this;
            this.duration = millisInFuture;
        }

        @Override
        public final void onTick(final long millisUntilFinished) {
            // Never tick
        }

        @Override
        public final void onFinish() {
            button.lockButton();
        }
    }

    /**
     * Interface definition for a callback to be invoked when the CheckOutWithVisa button has been
     * clicked
     */
    public static interface CheckoutWithVisaListener {
        /**
         * On payment button clicked
         */
        void onClick();
    }

    /**
     * LOCKED means the thumb came to rest at the left end; UNLOCKED means it came to rest at the
     * right end.
     */
    private static enum ButtonState {
        LOCKED, UNLOCKED
    }

    private static enum ButtonType {
        DEFAULT, ANIMATED
    }



    /**
     * Outside the layout editor, a button on an unsupported Android version hides itself the first
     * time it draws and skips drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            if (!SdkInitializer.getInstance().isAndroidVersionSupported(getContext())) {
                setVisibility(GONE);
                return;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * The children must be looked up before setListeners, setupDimensions, styleView and
     * setCardArt run, because all four use them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mExoCardThumb = findViewById(R.id.com_pelvinex_checkout_exo_card_thumb);
        mExoCardArt = (ImageView) findViewById(R.id.com_pelvinex_checkout_exo_card_art);
        mExoLogo = (ImageView) findViewById(R.id.com_pelvinex_checkout_exo_logo);
        mImgCoBranding = (ImageView) findViewById(R.id.vco_img_co_branding);
        mImgSeparator = findViewById(R.id.vco_logo_separator);
        mExoBackground = findViewById(R.id.com_pelvinex_checkout_exo_bg);
        viewCardArtMock = findViewById(R.id.vco_card_art_mock);

        setListeners(mButtonType);
        setupDimensions();
        styleView();
        setCardArt();
    }

    @Override
    public void computeScroll() {
        // Keeps posting animation frames while the helper settles the thumb; the settle is started
        // by smoothSlideTo or settleCapturedViewAt.
        if (mDragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this);
    }

    private void unlockButton() {
        if (mButtonState != ButtonState.UNLOCKED) smoothSlideTo(1f);
    }

    /**
     * Turns a 0-to-1 offset into px. Example: padding 0, range 200 and offset 1 give x = 200. It
     * returns whether a settle started (false if the thumb is already there); callers ignore the
     * result.
     */
    private boolean smoothSlideTo(float slideOffset) {
        final int leftBound = getPaddingLeft();
        final int x = (int) (leftBound + slideOffset * mCardThumbDragRange);
        if (mDragHelper.smoothSlideViewTo(mExoCardThumb, x, mExoCardThumb.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // With animation off every touch is consumed, and releasing a gesture launches checkout
        // while the button is enabled.
        if (!mParams.isAnimation()) {
            if (isEnabled() && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) launchSDK();
            return true;
        }
        // A disabled animated button declines the gesture.
        if (!isEnabled()) {
            return false;
        }

        // Each event goes to the helper first so it can capture and move the thumb.
        mDragHelper.processTouchEvent(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        final boolean isHeaderViewUnder = mDragHelper.isViewUnder(mExoCardThumb, (int) x, (int) y);

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mCardThumbInitialMotionX = x;
                mCardThumbInitialMotionY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                final float dx = x - mCardThumbInitialMotionX;
                final float dy = y - mCardThumbInitialMotionY;
                final int slop = mDragHelper.getTouchSlop();
                // A release within touch slop of the down point, on the thumb, counts as a tap and
                // unlocks. Example: slop 8 and a movement of (3, 4) give 25 < 64, so the button
                // unlocks.
                if (dx * dx + dy * dy < slop * slop && isHeaderViewUnder) unlockButton();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // During moves, ancestors such as scroll containers are stopped from taking over
                // the drag, and the event is consumed.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }

        // Down and up events are consumed only when they fall on the thumb.
        return isHeaderViewUnder;
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        private VisaCheckoutButton button;
        private int previousState = ViewDragHelper.STATE_IDLE;

        private DragCallback() {
            super();
            this.button = VisaCheckoutButton.this;
        }

        /**
         * The helper passes only the new state, so previousState holds the old one. When a drag or
         * a settle goes idle at exactly 0, the state becomes LOCKED. At exactly the full range it
         * becomes UNLOCKED and checkout launches. A rest anywhere in between leaves the state
         * unchanged.
         */
        @Override
        public final void onViewDragStateChanged(final int state) {
            super.onViewDragStateChanged(state);

            int newState = previousState;
            previousState = state;
            if ((newState == ViewDragHelper.STATE_DRAGGING && state == ViewDragHelper.STATE_IDLE) ||
                    (newState == ViewDragHelper.STATE_SETTLING && state == ViewDragHelper.STATE_IDLE)) {
                if (button.mCardThumbPosition == 0 && button.mButtonState != ButtonState.LOCKED) {
                    button.mButtonState = ButtonState.LOCKED;
                } else if (button.mCardThumbPosition == button.mCardThumbDragRange && button.mButtonState != ButtonState.UNLOCKED) {
                    button.mButtonState = ButtonState.UNLOCKED;
                    button.onButtonUnlocked();
                }
            }
        }

        @Override
        public final void onViewPositionChanged(final View child, final int left, final int top, final int dx, final int dy) {
            // Example: left 100 with range 200 gives offset 0.5. requestLayout lets onLayout
            // reposition the thumb and update the alphas.
            if (child == button.mExoCardThumb) {
                button.mCardThumbPosition = left;
                button.mCardThumbDragOffset = (float) left / button.mCardThumbDragRange;
                button.requestLayout();
            }
        }

        @Override
        public final void onViewReleased(final View releasedChild, final float xvel, final float yvel) {
            int top = releasedChild.getTop();
            int cardArtLeft;
            if (releasedChild == mExoCardThumb) {
                // A leftward fling released within touch slop of the right end settles nowhere, so
                // the thumb stays where it was released. Otherwise it settles at the left padding,
                // and also moves by the full range if it is moving right or sits past
                // ANCHOR_POSITION. Example: range 200, offset 0.6 and zero velocity settle it at
                // the left.
                if (xvel >= 0 || (xvel < 0 && button.mCardThumbPosition < button.mCardThumbDragRange - button.mDragHelper.getTouchSlop())) {
                    cardArtLeft = button.getPaddingLeft();
                    if (xvel > 0 || (xvel == 0 && button.mCardThumbDragOffset > ANCHOR_POSITION) ||
                            (xvel < 0 && button.mCardThumbDragOffset > ANCHOR_POSITION)) cardArtLeft += button.mCardThumbDragRange;
                    button.mDragHelper.settleCapturedViewAt(cardArtLeft, top);
                    button.invalidate();
                }
            }
        }

        @Override
        public final int getViewHorizontalDragRange(final View child) {
            // A non-zero range tells the helper the thumb can be dragged horizontally, which its
            // slop checks need.
            return child == button.mExoCardThumb ? button.mCardThumbDragRange :
                    super.getViewHorizontalDragRange(child);
        }

        @Override
        public final boolean tryCaptureView(final View child, final int pointerId) {
            return (child == button.mExoCardThumb);
        }

        @Override
        public final int clampViewPositionHorizontal(final View child, final int left, final int dx) {
            if (child == button.mExoCardThumb) {
                final int paddingLeft = button.getPaddingLeft();
                final int drawerWidth = button.getWidth() - button.mExoCardThumb.getWidth();
                // Once unlocked, the thumb is pinned at the right end and cannot be dragged back.
                // Otherwise it stays between the left padding and width minus thumb width.
                if (button.mButtonState.equals(ButtonState.UNLOCKED)) {
                    return drawerWidth;
                }
                return Math.min(Math.max(left, paddingLeft), drawerWidth);
            } else {
                return super.clampViewPositionHorizontal(child, left, dx);
            }
        }
    }

    /**
     * Called for every event 40, which shows the button and makes it clickable.
     */
    private void everythingLooksGood() {
        setVisibility(VISIBLE);
        setClickable(true);
    }

    /**
     * The card art width is converted from dp in the params. The mock view is 10px wider (px, not
     * dp) and invisible, but it still takes layout space.
     */
    private void setupDimensions() {
        // set card art bounds
        final int cardArtWidthPx = (int) AddressLines.dpToPx(getContext(), mParams.getButtonCardThumbWidth());
        ViewGroup.LayoutParams layoutParams = mExoCardArt.getLayoutParams();
        layoutParams.width = cardArtWidthPx;
        mExoCardArt.setLayoutParams(layoutParams);

        // Mock view slightly wider than the card art, kept invisible.
        RelativeLayout.LayoutParams mockParams = new RelativeLayout.LayoutParams(cardArtWidthPx + 10,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewCardArtMock.setLayoutParams(mockParams);
        viewCardArtMock.setVisibility(INVISIBLE);
    }

    private void setCardArt() {
        Drawable cardArt = CardArtCache.loadCardArt(getContext(), mParams.getColor());
        // Reads the cache's loaded flag after the load, so it reflects this load.
        isCardArtExists = CardArtCache.isCardArtLoaded();
        mExoCardArt.setImageDrawable(cardArt);
    }

    @Override
    public void update(Event event) {
        // Event 40 records the impression once and shows the button every time. Events 41 and 45
        // pass their boolean to disableOrHidePaymentButton. All other ids are ignored.
        int eventId = event.getEventId();
        switch (eventId) {
            case 40:
                if (!isImpressionSent) {
                    isImpressionSent = true;
                    Analytics2.getInstance().setDimension(74, String.valueOf(FingerprintAuthManager.getInstance().isAvailable()));
                    if (isCardArtExists) {
                        if (mParams.isAnimation()) {
                            Analytics2.getInstance().setImpressionType("ANIMATED_CARD_ART");
                        } else {
                            Analytics2.getInstance().setImpressionType("STATIC_CARD_ART");
                        }
                    } else {
                        if (mParams.isAnimation()) {
                            Analytics2.getInstance().setImpressionType("ANIMATED_NO_CARD_ART");
                        } else {
                            Analytics2.getInstance().setImpressionType("STATIC_NO_CARD_ART");
                        }
                    }
                }
                everythingLooksGood();
                break;
            case 41:
            case 45:
                disableOrHidePaymentButton(event.getBooleanParam());
                break;
        }
    }

    /**
     * Returns a constant false, so setVisaLogoImage, setCoBrandingImage and onLayout all take
     * their no-co-branding path.
     */
    private boolean isCoBrandingRequired() {
        return false;
    }

    /**
     * Fixed name, read only by setCoBrandingImage.
     */
    private String getWalletName() {
        return "Android_Pay";
    }
}
