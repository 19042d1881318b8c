/*
 * A header bar whose root layout grows from a collapsed height to a set maximum to reveal a close
 * confirmation with Yes and No controls, then shrinks back. The right button (when expandable) or
 * a first backButtonPressed call runs expandHeader. That hides the right button, notifies the
 * listener and runs resizeDownAnimation, which ends in fadeIn. No or a second back press runs
 * fadeOutAnimation, whose end starts resizeUpAnimation, which shows the right button again.
 * Setters also toggle the logo, navigation buttons, progress views and watermark.
 */
package com.pelvinex.checkout.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.internal.AnimationAdapter;

/**
 * This is a expandable header class. It has the functionality to expand/collapse and call Listener for
 * all events.
 */

public class ExpandableHeader extends RelativeLayout {

    /**
     * Package-private so that ExpandableHeaderUpdateListener and ExpandableHeaderUpdateRunnable
     * can resize it.
     */
    RelativeLayout mRootLayout;
    private boolean disableProgress;
    private View mView;
    /**
     * Expanded height in pixels. It stays 0 until setMaxHeight is called, so the animations need
     * it set first.
     */
    private int mMaxHeight;
    /**
     * Collapsed height in pixels, computed from dp by setMinHeight.
     */
    private int mHeaderHeight;
    private ImageView mLogo;
    private boolean isExpandable = false;
    private ImageButton mRightNavBtn;
    private ImageButton mLeftNavBtn;
    private ExpandableHeaderListener mListener;
    private NavigationListener mNavListener;
    private View mDivider;
    private Button mNoButton;
    private TextView mYesButton;
    private TextView mCloseConfirm;
    /**
     * Set when the header expands, by a first back press or the right button. A second back press
     * collapses the header and clears it. A No tap clears it too.
     */
    private boolean backPressed = false;

    public interface ExpandableHeaderListener {
        public void closeButtonPressed();

        public void yesButtonPressed();

        public void noButtonPressed();

        public void endOfUpAnimation();

        public void endOfDownAnimation();
    }

    public interface NavigationListener {
        public void rightNavPressed();

        public void leftNavPressed();
    }

    public ExpandableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mView = inflate(context, R.layout.vco_checkout_header, this);

        // The attributes are read by their position in this array, so index 1 is the background.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.id,
                        android.R.attr.background,
                        android.R.attr.layout_width,
                        android.R.attr.layout_height});

        // The superclass constructor runs before mRootLayout exists, so the overridden
        // setBackground ignores the XML background then. It is applied to the root layout here
        // instead.
        Drawable background = a.getDrawable(1);
        a.recycle();

        mRootLayout = (RelativeLayout) findViewById(R.id.vco_header_rootLayout);
        mRootLayout.setBackground(background);
        mNoButton = (Button) findViewById(R.id.vco_close_btn_no);
        mLogo = (ImageView) findViewById(R.id.vco_close_iv_logo);
        mRightNavBtn = (ImageButton) findViewById(R.id.vco_header_right_btn);
        mLeftNavBtn = (ImageButton) findViewById(R.id.vco_header_left_btn);
        mCloseConfirm = (TextView) findViewById(R.id.vco_close_tv_confirm);
        mDivider = findViewById(R.id.vco_close_view_line);
        mYesButton = (TextView) findViewById(R.id.vco_close_btn_yes);

        mRightNavBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNavListener != null) {
                    mNavListener.rightNavPressed();
                }
                // The navigation listener is told first, then the header expands.
                if (isExpandable) {
                    backPressed = true;
                    expandHeader();
                }
            }
        });
        mLeftNavBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mNavListener != null) {
                    mNavListener.leftNavPressed();
                }
            }
        });

        mNoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed = false;
                fadeOutAnimation();
                if (mListener != null) {
                    mListener.noButtonPressed();
                }
            }
        });

        mYesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.yesButtonPressed();
                }
            }
        });

        mCloseConfirm.setVisibility(View.INVISIBLE);
        // 55 dp is the collapsed height.
        setMinHeight(55);
    }

    private void fadeOutAnimation() {
        // One animation object is shared by all four views. The listener is attached after
        // startAnimation and still fires, because the animation runs on later frames and ends
        // after 233 ms.
        AlphaAnimation alphaUpAnimation = new AlphaAnimation(1.00f, 0.00f);
        alphaUpAnimation.setInterpolator(new AccelerateInterpolator());
        alphaUpAnimation.setStartOffset(0);
        alphaUpAnimation.setDuration(233);
        mCloseConfirm.startAnimation(alphaUpAnimation);
        mYesButton.startAnimation(alphaUpAnimation);
        mNoButton.startAnimation(alphaUpAnimation);
        mDivider.startAnimation(alphaUpAnimation);

        alphaUpAnimation.setAnimationListener(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the views would return to full alpha once the animation ends.
                // Making them invisible keeps them hidden before the header shrinks.
                mCloseConfirm.setVisibility(View.INVISIBLE);
                mYesButton.setVisibility(View.INVISIBLE);
                mNoButton.setVisibility(View.INVISIBLE);
                mDivider.setVisibility(View.INVISIBLE);
                resizeUpAnimation();
            }
        });
    }

    public void setMinHeight(int minHeight) {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts dp to pixels. For example, 55 dp at density 2.0 gives 110 px.
        final int height_pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeight, metrics);

        ViewGroup.LayoutParams rootLayoutParameters;
        mHeaderHeight = height_pixel;
        rootLayoutParameters = mRootLayout.getLayoutParams();
        // Writes into the layout params inflated from XML without calling requestLayout, so the
        // height takes effect on the next layout pass.
        rootLayoutParameters.height = mHeaderHeight;
    }

    public void resizeUpAnimation() {
        mRootLayout.setPivotX(0);
        mRootLayout.setPivotY(0);

        // Shrinks from mMaxHeight to mHeaderHeight over 400 ms. Each frame writes the height and
        // requests a layout right away.
        ValueAnimator mAnimator = ValueAnimator.ofInt(mMaxHeight, mHeaderHeight);
        mAnimator.setDuration(400);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                Integer value = (Integer) animation.getAnimatedValue();
                mRootLayout.getLayoutParams().height = value;
               mRootLayout.requestLayout();
            }

        });
        mAnimator.start();
        // Added after start but still called at the end, where it shows the right button again and
        // reports endOfUpAnimation.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRightNavBtn.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.endOfUpAnimation();
                }
            }
        });
    }

    public void backButtonPressed() {

        if (backPressed) {
            fadeOutAnimation();
            if (mListener != null) {
                mListener.noButtonPressed();
            }
            backPressed = false;
        } else {
            backPressed = true;
            expandHeader();
        }
    }

    private void expandHeader() {
        // Screen readers announce the close-overlay text whenever the confirmation opens.
        mView.announceForAccessibility(getResources().getString(R.string.vco_common_accesibility_close_vco_overlay));
        mRightNavBtn.setVisibility(View.INVISIBLE);
        resizeDownAnimation();
        if (mListener != null) {
            mListener.closeButtonPressed();
        }
    }

    public void resizeDownAnimation() {
        mRootLayout.setPivotX(0);
        mRootLayout.setPivotY(0);
        // A Handler on the calling thread's looper. The update listener uses it to post each
        // frame's layout request as a separate message.
        final Handler handler = new Handler();
        // endOfDownAnimation is called before the grow animation starts, not when it finishes.
        if (mListener != null) {
            mListener.endOfDownAnimation();
        }
        ValueAnimator mAnimator = ValueAnimator.ofInt(mHeaderHeight, mMaxHeight);
        mAnimator.setDuration(400);
        mAnimator.addUpdateListener(new ExpandableHeaderUpdateListener(this, handler));
        mAnimator.start();
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeIn();
            }
        });
    }

    private void fadeIn() {
        AlphaAnimation alphaDownAnimation = new AlphaAnimation(0.00f, 1.00f);
        alphaDownAnimation.setInterpolator(new DecelerateInterpolator());
        alphaDownAnimation.setDuration(400);
        // fillAfter keeps the faded-in views at full alpha once the animation ends. mCloseConfirm
        // is made visible here along with the buttons.
        alphaDownAnimation.setFillAfter(true);
        mCloseConfirm.startAnimation(alphaDownAnimation);
        mNoButton.startAnimation(alphaDownAnimation);
        mYesButton.startAnimation(alphaDownAnimation);
        mDivider.startAnimation(alphaDownAnimation);

        mCloseConfirm.setVisibility(View.VISIBLE);
        mYesButton.setVisibility(View.VISIBLE);
        mNoButton.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
    }

    // Setters:

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setExpandableHeaderListener(ExpandableHeaderListener listener) {
        mListener = listener;
    }

    public void setNavigationListener(NavigationListener listener) {
        mNavListener = listener;
    }

    /**
     * The null checks cover calls made by the superclass constructor before init has found the
     * root layout.
     */
    public void setBackground(@ColorInt int color) {
        if (mRootLayout != null) {
            mRootLayout.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        if (mRootLayout != null) {
            mRootLayout.setBackgroundResource(resId);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        if (mRootLayout != null) {
            mRootLayout.setBackground(background);
        }
    }

    public void setHeaderImage(Bitmap bitmap) {
        mLogo.setImageBitmap(bitmap);
    }

    public void setHeaderImage(@DrawableRes int resId) {
        mLogo.setImageResource(resId);
    }

    public void setDisplayHomeAsUpEnabled(boolean displayHomeAsUp) {
        if (displayHomeAsUp) {
            mLeftNavBtn.setVisibility(View.VISIBLE);
            mLeftNavBtn.setImageResource(R.drawable.com_pelvinex_checkout_img_back_arrow);
        } else {
            mLeftNavBtn.setVisibility(View.GONE);
        }
    }

    public void showRightNavigation(boolean show) {
        if (show) {
            mRightNavBtn.setVisibility(View.VISIBLE);
            // Showing the button also resets its icon to the close image.
            mRightNavBtn.setImageResource(R.drawable.vco_rc_close);
        } else {
            mRightNavBtn.setVisibility(View.GONE);
        }
    }

    public boolean isProgressDisable(){
        return disableProgress;
    }

    public void setProgressDisable(boolean disable){
        this.disableProgress = disable;
        // Disabling hides both the streamer and the progress container. Enabling shows only the
        // streamer, and the container stays hidden until showProgress(true).
        if(this.disableProgress){
            mView.findViewById(R.id.com_pelvinex_checkout_v_gold_streamer).setVisibility(View.GONE);
            mView.findViewById(R.id.com_pelvinex_checkout_ll_progress_bar_container).setVisibility(View.GONE);
        }else{
            mView.findViewById(R.id.com_pelvinex_checkout_v_gold_streamer).setVisibility(View.VISIBLE);
        }
    }

    public void setHeader(String status){
        // Hides the logo and puts the status into the formatted wallet-unavailable string in the
        // header text view.
        mView.findViewById(R.id.vco_close_iv_logo).setVisibility(View.GONE);
        mView.findViewById(R.id.vco_dynamic_header_text).setVisibility(View.VISIBLE);

        ((TextView)mView.findViewById(R.id.vco_dynamic_header_text)).setText(getResources().getString(R.string.vco_we_header_wallet_unavailable,status));
    }
    
    public void showProgressBar(final boolean show) {
        // While progress is disabled, this call and showProgress do nothing.
        if (!disableProgress) {
            mView.findViewById(R.id.com_pelvinex_checkout_v_gold_streamer).setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void showWatermark(final boolean show) {
        mView.findViewById(R.id.com_pelvinex_checkout_sandbox_watermark_layout).setVisibility(show ? VISIBLE : GONE);
    }

    public void showProgress(final boolean show) {
        if (!disableProgress) {
            mView.findViewById(R.id.com_pelvinex_checkout_ll_progress_bar_container).setVisibility(show ? VISIBLE : GONE);
        }
    }

    public boolean isExpandable() {
        return isExpandable;
    }

    public void setExpandable(boolean isExpandable) {
        this.isExpandable = isExpandable;
    }

}
