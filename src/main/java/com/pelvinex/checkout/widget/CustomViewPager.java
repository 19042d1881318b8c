/*
 * A ViewPager that replaces its own swipe handling. It records the raw x where a touch starts, and
 * when the finger lifts it moves one page back for a rightward drag or one page forward otherwise.
 * It returns true for every event, so ViewPager's built-in dragging never runs.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * -1 means no start point has been recorded yet. ACTION_MOVE fills it in if ACTION_DOWN was
     * missed.
     */
    private float x1 = -1;
    private float x2;
    /**
     * With a threshold of zero every ACTION_UP passes, so even a tap turns the page. A deltaX of 0
     * goes to MoveNext, since x2 > x1 is false.
     */
    private float MIN_DISTANCE = 0;

    private Context context;

    public CustomViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                if (x1 == -1) {
                    x1 = ev.getRawX();
                }
                break;

            case MotionEvent.ACTION_UP:
                x2 = ev.getRawX();
                float deltaX = x2 - x1;
                if (Math.abs(deltaX) >= MIN_DISTANCE) {
                    if (x2 > x1) {
                        this.MovePrevious();
                    } else {
                        this.MoveNext();
                    }

                    x1 = -1;
                    x2 = 0;
                }
        }
        return true;
    }

    public void MoveNext() {
        // Steps by one page from the current item. ViewPager clamps a target beyond either end to
        // the first or last page.
        this.setCurrentItem(this.getCurrentItem() + 1);
    }

    public void MovePrevious() {
        this.setCurrentItem(this.getCurrentItem() - 1);
    }
}
