/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while the field is
 * flagged as pre-populated, and empties the field when that icon is tapped. Every constructor ends
 * in init, which picks the icon and registers the view as its own touch and focus listener through
 * the superclass setters. The overridden public setters only store outside listeners, which
 * onTouch and onFocusChange forward to. Every change to the flag goes through setClearIconVisible,
 * so the icon and the flag stay in step. A Listener is told when a tap clears the text.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;
import com.pelvinex.internal.AddressLines;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener {
    private static final String TAG = "ClearableEditText";
    /**
     * Holds the clear icon even while it is hidden, so setClearIconVisible can put it back into
     * the right slot and onTouch can measure its width.
     */
    private Drawable mDrawable;
    /**
     * Only while this is true is the icon shown and a tap on it allowed to clear the field.
     */
    private boolean mIsPrePopulated = false;
    private Context mContext;
    private Listener listener;
    /**
     * Outside listeners. The view registers itself with the superclass, so these two only receive
     * what onTouch and onFocusChange pass on.
     */
    private OnTouchListener touchListener;
    private OnFocusChangeListener focusChangeListener;

    public ClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * With no XML attributes to read, this constructor styles the field itself: 14-size text,
     * italic hint, black text and no long-click. Only then does it run init.
     */
    public ClearableEditText(final Context context, final String hint) {
        super(context);
        this.mContext = context;
        this.setTextSize(14);
        this.setHint(AddressLines.toItalic(hint));
        this.setTextColor(Color.BLACK);
        this.setHintTextColor(mContext.getResources().getColor(R.color.com_pelvinex_checkout_et_hint_color));
        this.setBackgroundResource(R.drawable.com_pelvinex_checkout_edittext_drawable);
        this.setLongClickable(false);
        init();
    }

    /**
     * This method will change the text of this edit text box. If {@code isRetrievedValue} is
     * {@code true} then the clear icon will be shown.
     *
     * @param isRetrievedValue whether the value is pre-populated
     * @param newValue         the text to display
     */
    public void setPrePopulatedText(final boolean isRetrievedValue, final String newValue) {

        // Display a value immediately to user
        setText(newValue);
        // set pre-populated flag
        setPrePopulatedFlag(isRetrievedValue);
        // Move the cursor to the end of text
        setSelection(getText().toString().length());
    }

    public boolean isPrePopulated() {
        return mIsPrePopulated;
    }

    public void setPrePopulatedFlag(final boolean isRetrievedValue) {
        mIsPrePopulated = isRetrievedValue;
        setClearIconVisible();
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener handler) {
        this.focusChangeListener = handler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A tap on the clear icon of a pre-populated field clears it
        if (getCompoundDrawables()[2] != null) {
            // A touch counts as a hit when its x lies within the icon's intrinsic width to the
            // left of the right padding. For example, width 300, padding 10 and icon 24 give a hit
            // for x > 266.
            final boolean tappedX = motionEvent.getX() > (getWidth() - getPaddingRight() - mDrawable.getIntrinsicWidth());
            if (tappedX) {

                // The icon slot is only filled while the flag is set, so this check mostly guards
                // a right drawable placed there by other code.
                if (mIsPrePopulated) {

                    // Clearing happens only on ACTION_UP. Returning true for DOWN and MOVE as well
                    // consumes the whole gesture over the icon, so the outer listener never sees
                    // any part of it.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Clear the value
                        mIsPrePopulated = false;
                        setText("");
                        setClearIconVisible();
                        // Give focus
                        requestFocus();

                        if (this.listener != null) {
                            listener.didClearText();
                        }
                    }
                    return true;
                }
            }
        }

        // All other touches go to the outer listener. With none set, false is returned and
        // EditText's default handling (cursor placement, focus) goes on.
        return this.touchListener != null && this.touchListener.onTouch(view, motionEvent);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (this.focusChangeListener != null) {
            this.focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    /**
     * Initialize and setup.
     */
    private void init() {

        // Use the right compound drawable as the clear icon
        mDrawable = getCompoundDrawables()[2];

        // When XML or the style gave no right drawable, the default icon resolved by
        // getDefaultClearIconId is used instead.
        if (mDrawable == null) {
            // set default clear icon
            mDrawable = getResources().getDrawable(getDefaultClearIconId());
        }
        // Bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the bounds the drawable already has.
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        setClearIconVisible();

        // Calls super because this class's own setters only store listeners and would not register
        // anything.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
    }

    /**
     * Reads default clear icon resource id from resources
     *
     * @return resource id for clear icon
     */
    private int getDefaultClearIconId() {
        // Looks the icon up by name in the host app's package at run time. getIdentifier returns 0
        // when no such drawable exists, and that case falls back to the platform presence_offline
        // drawable.
        final int clearIconDrawableId = mContext.getResources().getIdentifier("com_pelvinex_checkout_clear_icon_selector",
                "drawable",
                mContext.getPackageName());

        return clearIconDrawableId == 0 ?
                android.R.drawable.presence_offline :
                clearIconDrawableId;
    }

    /**
     * Makes clear icon visible if the value is pre-populated
     */
    private void setClearIconVisible() {
        final boolean isRetrievedValue = isPrePopulated();
        Drawable x = null;
        if (isRetrievedValue) {
            x = mDrawable;
        }
        // Re-reads the left, top and bottom slots so that only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                x,
                getCompoundDrawables()[3]);
    }

    /**
     * Returns true for both null and zero length.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public interface Listener {
        public void didClearText();
    }
}
