package com.pelvinex.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * The view animations the screens share: fades, staggered slide-ins and the notification bar.
 */
final class AnimationHelper {
    private AnimationHelper() {
    }

    static void fadeIn(Context context, View view, int animId) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animId));
    }

    static void fadeOut(Context context, View view, int animId) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animId));
        view.setVisibility(View.GONE);
    }

    /** Runs the animation on the view after offset ms, over duration ms. */
    static void translateAlphaChange(Context context, View view, int animId, int offset, int duration) {
        if (view == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        animation.setStartOffset(offset);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /** Shows message in the notification bar and slides the bar in. */
    static void showMessage(Activity activity, int animId, View bar, TextView text, String message) {
        text.setText(message);
        bar.setVisibility(View.VISIBLE);
        bar.startAnimation(AnimationUtils.loadAnimation(activity, animId));
    }
}
