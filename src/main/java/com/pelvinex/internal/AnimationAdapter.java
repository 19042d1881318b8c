/*
 * Supplies empty repeat and start callbacks, so a subclass of this animation listener only has to
 * implement onAnimationEnd.
 */
package com.pelvinex.internal;

import android.view.animation.Animation;

public abstract class AnimationAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
