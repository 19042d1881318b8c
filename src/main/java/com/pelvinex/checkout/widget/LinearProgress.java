/*
 * A two-bar progress strip inflated from a layout. startAnimation slides the grey view, then the
 * gold view 67 ms later, rightward by the full screen width. fillAfter leaves both shifted until
 * startAnimation is called again.
 */
package com.pelvinex.checkout.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.R;

public class LinearProgress extends RelativeLayout {
    private View mView;
    private View mGreyView;
    private View mGoldebView;

    public LinearProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mView = inflate(context, R.layout.vco_linear_progress, this);

        mGreyView = (View) findViewById(R.id.vco_view2);
        mGoldebView = (View) findViewById(R.id.vco_view1);
    }

    public void startAnimation() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenSize = metrics.widthPixels;

        // For example, on a 1080-px-wide screen each view moves from 0 to 1080 px. The grey one
        // finishes at 267 ms and the gold one at 67 + 300 = 367 ms.
        TranslateAnimation vco_slide1 = new TranslateAnimation(0, screenSize, 0, 0);
        vco_slide1.setDuration(267);
        vco_slide1.setFillAfter(true);
        mGreyView.startAnimation(vco_slide1);

        TranslateAnimation vco_slide2 = new TranslateAnimation(0, screenSize, 0, 0);
        vco_slide2.setStartOffset(67);
        vco_slide2.setDuration(300);
        vco_slide2.setFillAfter(true);
        mGoldebView.startAnimation(vco_slide2);
    }
}
