/*
 * Stand-in for the circular-reveal backport (io.codetail.animation, not served by Maven Central):
 * only the member the app calls. It hands on to the platform's ViewAnimationUtils (API 21+).
 */
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
