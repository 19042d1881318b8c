/*
 * Draws a two-arc loading spinner over a transparent bitmap whose size comes from the screen
 * density. startAnimation prepares the bitmap and both paints, then runs SpinnerAnimation, which
 * grows the arc sweeps through setLeadAngle and setTrailAngle; onDraw reads those sweeps. About
 * 300 ms later a repeating rotation about the centre replaces the growth. stopAnimation clears the
 * animation, hides the view and nulls spinnerAnimation, which also stops the pending rotation from
 * starting.
 */
package com.pelvinex.checkout.widget.progressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.pelvinex.checkout.R;

public class VCOProgressSpinner extends ImageView {
    private final RectF mOvalLead = new RectF();
    private final RectF mOvalTrail = new RectF();
    private final Paint mPaintLead = new Paint();
    private final Paint mPaintTrail = new Paint();
    private String TAG = VCOProgressSpinner.class.getCanonicalName();
    private int mRadius;
    /**
     * Both arcs start at 90 degrees, which on an Android Canvas is the bottom of the circle,
     * because angles run clockwise from the right.
     */
    private int mLeadArcStartingAngle = 90;
    private int mTrailArcStartingAngle = 90;
    private int mLeadArcEndingAngle = 235;
    private int mTrailArcEndingAngle = 135;
    private int mStrokeWidth = 22;
    private float mLeadAngle;
    private float mTrailAngle;
    private int mScreenWidth;
    private int mScreenHeight;
    private SpinnerAnimation spinnerAnimation;
    private Context mContext;
    private Canvas mCanvas;
    private int mCircleCentreX;
    private int mCircleCentreY;

    public VCOProgressSpinner(Context context) {
        this(context, null);
    }

    public VCOProgressSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCOProgressSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        int densityDPI = context.getResources().getDisplayMetrics().densityDpi;

        // Buckets pick the outer radius: 60 up to 350 dpi, 75 up to 480 and 90 above. The view is
        // a square twice the radius, so 420 dpi gives a radius of 75, a 150 by 150 square and a
        // centre at (75, 75).
        if (densityDPI <= 350) {
            mRadius = 60;
            mStrokeWidth = 15;
        } else if (densityDPI > 350 && densityDPI <= 480) {
            mRadius = 75;
        } else if (densityDPI > 480) {
            mRadius = 90;
        }

        mScreenWidth = mRadius << 1;
        mScreenHeight = mRadius << 1;

        mCircleCentreX = mScreenWidth / 2;
        mCircleCentreY = mScreenHeight / 2;
    }

    public void startAnimation() {
        setImageBitmap(null);
        // The blank ARGB_8888 bitmap gives the ImageView a transparent drawable exactly the size
        // of the spinner square. Clearing first drops any bitmap from an earlier call.
        setImageBitmap(Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888));

        createLeadPaint(Color.WHITE);
        createTrailPaint(mContext.getResources().getColor(R.color.com_pelvinex_checkout_gold_streamer));
        // The animation takes the current sweeps as its starting values. A fresh view therefore
        // grows from 0, while a second call starts from whatever sweeps the last run left behind.
        spinnerAnimation = new SpinnerAnimation(this, mLeadArcEndingAngle, mTrailArcEndingAngle);
        spinnerAnimation.setDuration(400);

        startAnimation(spinnerAnimation);

        // After 300 ms the growth is replaced by an endless, linear 400 ms spin about the centre.
        // The null check skips this if stopAnimation ran in the meantime.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (VCOProgressSpinner.this.spinnerAnimation == null) {
                    return;
                }
                final RotateAnimation circularAnimation = new RotateAnimation(0, 360,
                        VCOProgressSpinner.this.mCircleCentreX, VCOProgressSpinner.this.mCircleCentreY);
                circularAnimation.setDuration(400);
                circularAnimation.setRepeatCount(-1);
                circularAnimation.setRepeatMode(RotateAnimation.RESTART);
                circularAnimation.setFillAfter(true);
                circularAnimation.setInterpolator(new LinearInterpolator());
                VCOProgressSpinner.this.startAnimation(circularAnimation);
            }
        }, 300);
    }

    /**
     * Create paint instance to draw the streamer
     *
     * @param color paint color
     */
    private void createLeadPaint(int color) {
        // Shrinks the radius by the stroke width so the stroked circle stays inside the square.
        // With a 150 px square and a 22 px stroke the radius becomes 53, and the oval spans 22 to
        // 128 on both axes.
        mRadius = (mScreenHeight / 2) - mStrokeWidth;
        mPaintLead.setColor(color);
        mPaintLead.setStrokeWidth(mStrokeWidth);
        mPaintLead.setStrokeCap(Paint.Cap.ROUND);
        mPaintLead.setStyle(Paint.Style.FILL);
        // The later style call wins, so the arc is drawn as an outline with rounded ends.
        mPaintLead.setStyle(Paint.Style.STROKE);
        mOvalLead.set(mCircleCentreX - mRadius, mCircleCentreY - mRadius,
                mCircleCentreX + mRadius, mCircleCentreY + mRadius);
    }

    /**
     * Create paint instance to draw the streamer
     *
     * @param color paint color
     */
    private void createTrailPaint(int color) {
        mRadius = (mScreenHeight / 2) - mStrokeWidth;
        mPaintTrail.setColor(color);
        mPaintTrail.setStrokeWidth(mStrokeWidth);
        mPaintTrail.setStrokeCap(Paint.Cap.ROUND);
        mPaintTrail.setStyle(Paint.Style.FILL);
        mPaintTrail.setStyle(Paint.Style.STROKE);
        mOvalTrail.set(mCircleCentreX - mRadius, mCircleCentreY - mRadius,
                mCircleCentreX + mRadius, mCircleCentreY + mRadius);
    }

    public void stopAnimation() {
        clearAnimation();
        setVisibility(View.GONE);
        // The delayed runnable checks spinnerAnimation, so nulling it here means a stop within 300
        // ms of a start keeps the rotation from starting.
        mCanvas = null;
        spinnerAnimation = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mCanvas = canvas;
        // Both arcs are drawn with useCenter false, which gives open strokes. The trail is drawn
        // second, so it lies over the lead where the two overlap.
        mCanvas.drawArc(mOvalLead, mLeadArcStartingAngle, mLeadAngle, false, mPaintLead);
        mCanvas.drawArc(mOvalTrail, mTrailArcStartingAngle, mTrailAngle, false, mPaintTrail);
    }

    public float getLeadAngle() {
        return mLeadAngle;
    }

    protected void setLeadAngle(float angle) {
        this.mLeadAngle = angle;
    }

    public float getTrailAngle() {
        return mTrailAngle;
    }

    protected void setTrailAngle(float angle) {
        this.mTrailAngle = angle;
    }

    /**
     * Interpolates the two sweeps from their values at construction toward the targets passed in,
     * and writes them back into the view on each frame.
     */
    public class SpinnerAnimation extends Animation {
        private VCOProgressSpinner circle;
        private float oldAngleLead;
        private float newAngleLead, newAngleTrail;
        private float oldAngleTrail;

        public SpinnerAnimation(VCOProgressSpinner circle, int lead, int trail) {
            this.oldAngleLead = circle.getLeadAngle();
            this.newAngleLead = lead;
            this.oldAngleTrail = circle.getTrailAngle();
            this.newAngleTrail = trail;
            this.circle = circle;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float angleLead =
                    oldAngleLead + ((newAngleLead - oldAngleLead) * interpolatedTime);
            // The trail covers only half of its distance. Going from 0 toward 135, it ends at 67.5
            // when interpolatedTime reaches 1, while the lead reaches the full 235.
            float angleTrail =
                    oldAngleTrail + (((newAngleTrail - oldAngleTrail) * interpolatedTime) / 2);
            circle.setLeadAngle(angleLead);
            circle.setTrailAngle(angleTrail);
            // Only the stored sweeps change here; onDraw picks them up the next time the view is
            // drawn.
            circle.requestLayout();
        }
    }
}
