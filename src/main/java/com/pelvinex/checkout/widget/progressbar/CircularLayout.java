/*
 * A layout that plays a circular reveal when startCircularReveal is called. It inserts a tinted,
 * nearly opaque square behind its children, builds an animator for it through its
 * ViewAnimationUtils helper, and starts that animator after a short delay. Each child is drawn
 * inside a canvas save/restore so the helper can transform the canvas for that child.
 */
package com.pelvinex.checkout.widget.progressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.R;

public class CircularLayout extends RelativeLayout implements ViewAnimationUtils.CircularRevealListener {

    private Context mContext;
    private ViewAnimationUtils mViewAnimationUtils;
    public static int DURATION_CIRCULAR = 450;
    public static int DURATION_CIRCULAR_START_DELAY = 45;
    private View view;

    public CircularLayout(Context context) {
        super(context);
        mContext = context;
        mViewAnimationUtils = new ViewAnimationUtils(this);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mViewAnimationUtils = new ViewAnimationUtils(this);
    }


    public CircularLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mViewAnimationUtils = new ViewAnimationUtils(this);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            canvas.save();
            // The restore in the finally block keeps this per-child transform from carrying over
            // to the next child, even if drawing throws.
            mViewAnimationUtils.transform(canvas, child);
            return super.drawChild(canvas, child, drawingTime);
        } finally {
            canvas.restore();
        }
    }

    @Override
    public void startCircularReveal(int delayFactor) {
        // Despite its name, delayFactor becomes the animation's duration in milliseconds.
        startCircularAnimation(delayFactor);
    }


    private void startCircularAnimation(int delayFactor) {
        int x = getWidth();
        int y = getHeight();
        view = new View(mContext);
        // Index 0 places the square first in draw order, beneath the existing children.
        addView(view, 0);
        // Both sides use the width, so the square is width by width.
        view.setLayoutParams(new LayoutParams(x, x));
        view.setBackgroundColor(mContext.getResources().getColor(R.color.vco_color_cta_circular_layout));
        view.setAlpha(new Float(0.9));
        // This radius is a constant of about 111.8 px (the square root of 12500), whatever the
        // layout's size.
        float finalRadius = (float) Math.hypot(100.0, 50.0);

        ViewAnimationUtils.RevealParams revealParams = new ViewAnimationUtils.RevealParams(view,
                x / 2, y / 2, finalRadius, (x / 2));

        final ObjectAnimator animator = mViewAnimationUtils.createAnimator(revealParams);

        if (View.LAYER_TYPE_SOFTWARE != this.getLayerType()) {
            animator.addListener(new ViewAnimationUtils.ChangeViewLayerTypeAdapter(revealParams,
                    View.LAYER_TYPE_SOFTWARE));
        }

        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.setDuration(delayFactor);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // The square is only hidden, so it stays a child of the layout.
                view.setVisibility(View.GONE);
            }
        });

        // Posting the start delays it by DURATION_CIRCULAR_START_DELAY, 45 ms.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                animator.start();
            }
        }, DURATION_CIRCULAR_START_DELAY);
    }

    public ViewAnimationUtils getViewAnimationUtils() {
        return mViewAnimationUtils;
    }

}
