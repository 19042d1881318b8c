/*
 * A dialog fragment that opens its content with a growing circular reveal centred on (cx, cy) and
 * closes it with a shrinking one before dismissing. A subclass must set mView and mRootLayout and
 * then call this onCreateView, which returns mView and registers a one-time layout listener. That
 * listener starts the opening reveal once sizes are known. The dialog is frameless, full-theme,
 * transparent and not cancelable, so back presses and outside taps do not close it; closing goes
 * through reveal(false, ...).
 */
package com.solmelor.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;

public class RevealDialogFragment extends DialogFragment implements View.OnLayoutChangeListener {
    public static final String TAG = "RevealDialogFragment";

    protected View mRootLayout;
    protected View mView;
    /**
     * The reveal centre in the root layout's coordinates. It stays at 0,0 unless a subclass sets
     * it.
     */
    protected int cx = 0;
    protected int cy = 0;

    public RevealDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setCancelable(false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The reveal needs the view's measured size, so it waits for the first layout pass, not
        // onCreateView.
        mView.addOnLayoutChangeListener(this);
        return mView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.d(TAG, "onLayoutChange: cx: " + cx + ", cy: " + cy);
        // Removed at once so the opening reveal runs only once, even if the view is laid out
        // again, for example after the window is resized.
        v.removeOnLayoutChangeListener(this);
        reveal(true, mRootLayout);
    }

    protected void reveal(final boolean doReveal, final View rootLayout) {
        Log.d(TAG, "reveal: reveal: " + doReveal);
        // The radius reaches the farthest corner from the centre. For a 1000x600 root with centre
        // 540,400, this is hypot(540, 400), about 672.
        float radius = (float) Math.hypot(Math.max(cx, rootLayout.getWidth() - cx),
                Math.max(cy, rootLayout.getHeight() - cy));

        Animator revealAnimator = getRevealViewAnimatorAccordingToDeviceSDK(rootLayout, radius, doReveal);

        if (doReveal) {
            // The view is made visible before the animation starts, so the growing circle has
            // something to draw.
            rootLayout.setVisibility(View.VISIBLE);
            revealAnimator.start();

        } else {

            revealAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Log.d(TAG, "reveal::revealAnimator.onAnimationEnd: ");
                    super.onAnimationEnd(animation);
                    // Dismissed only after the shrink finishes, so the whole closing animation is
                    // seen.
                    dismiss();
                    rootLayout.setVisibility(View.INVISIBLE);
                }
            });
            revealAnimator.start();
        }
    }

    /**
     * update reveal animation acording to device SDK.
     * update animator as create circle animator according to SDK_INT
     *
     * @param doReveal   true for open animation and false for close animation
     */
    private Animator getRevealViewAnimatorAccordingToDeviceSDK(final View rootLayout, float radius, boolean doReveal) {
        Log.d(TAG, "getRevealViewAnimatorAccordingToDeviceSDK: SDK_INT: " + Build.VERSION.SDK_INT + ", endRadius: " + radius);
        Animator anim;
        // From Lollipop on, the platform animator is used; older devices get the same call from
        // the io.codetail animation library.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (doReveal) {
                anim = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, radius);
            } else {
                anim = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, radius, 0);
            }
        } else {
            if (doReveal) {
                anim = io.codetail.animation.ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, radius);
            } else {
                anim = io.codetail.animation.ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, radius, 0);
            }
        }
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Both opening and closing last 500 ms, easing in and out.
        anim.setDuration(500);
        return anim;
    }

}
