package com.pelvinex.checkout.widget.progressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

/**
 * The circular reveal of a CircularLayout: the revealed child is clipped to a circle whose radius
 * the animator grows.
 */
public class ViewAnimationUtils {
    private final CircularLayout layout;
    private final Path clip = new Path();
    private RevealParams reveal;

    public ViewAnimationUtils(CircularLayout layout) {
        this.layout = layout;
    }

    /** Told to start the reveal, which then runs over delayFactor ms. */
    public interface CircularRevealListener {
        void startCircularReveal(int delayFactor);
    }

    /** The view revealed, the circle's centre and its first and last radius. */
    public static final class RevealParams {
        final View target;
        final int centerX;
        final int centerY;
        final float startRadius;
        final int endRadius;
        float radius;

        public RevealParams(View target, int centerX, int centerY, float startRadius, int endRadius) {
            this.target = target;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            this.radius = startRadius;
        }
    }

    /** Draws the revealed view in the given layer type while the reveal runs. */
    public static final class ChangeViewLayerTypeAdapter extends AnimatorListenerAdapter {
        private final RevealParams params;
        private final int layerType;
        private int originalLayerType;

        public ChangeViewLayerTypeAdapter(RevealParams params, int layerType) {
            this.params = params;
            this.layerType = layerType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            originalLayerType = params.target.getLayerType();
            params.target.setLayerType(layerType, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            params.target.setLayerType(originalLayerType, null);
        }
    }

    /** Clips the revealed child to the current circle. */
    public void transform(Canvas canvas, View child) {
        if (reveal == null || child != reveal.target) {
            return;
        }
        clip.reset();
        clip.addCircle(reveal.centerX, reveal.centerY, reveal.radius, Path.Direction.CW);
        canvas.clipPath(clip, Region.Op.INTERSECT);
    }

    public ObjectAnimator createAnimator(RevealParams params) {
        reveal = params;
        return ObjectAnimator.ofFloat(this, "revealRadius", params.startRadius, params.endRadius);
    }

    /** Called by the animator for each frame. */
    public void setRevealRadius(float radius) {
        if (reveal != null) {
            reveal.radius = radius;
            layout.invalidate();
        }
    }

    public float getRevealRadius() {
        return reveal == null ? 0 : reveal.radius;
    }

    public void animateCircularReveal(int duration) {
        layout.startCircularReveal(duration);
    }
}
