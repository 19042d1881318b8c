package com.pelvinex.checkout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The checkout button's settings: width and height in dp (width -1 = fit the parent), whether it
 * animates, and its colour style ("STANDARD" or "NEUTRAL"); read from the layout's attributes
 * buttonWidth, buttonHeight, animation and colorStyle.
 */
final class VisaButtonParams {
    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private int buttonWidthDp = -1;
    private int buttonHeightDp = 47;
    private boolean animation = true;
    private String color = "STANDARD";

    VisaButtonParams(Context context, AttributeSet attrs) {
        if (attrs != null) {
            buttonWidthDp = attrs.getAttributeIntValue(NAMESPACE, "buttonWidth", buttonWidthDp);
            buttonHeightDp = attrs.getAttributeIntValue(NAMESPACE, "buttonHeight", buttonHeightDp);
            animation = attrs.getAttributeBooleanValue(NAMESPACE, "animation", animation);
            String style = attrs.getAttributeValue(NAMESPACE, "colorStyle");
            if ("NEUTRAL".equals(style)) {
                color = style;
            }
        }
    }

    int getButtonWidthDp() {
        return buttonWidthDp;
    }

    void setButtonWidthDp(Context context, int widthDp) {
        buttonWidthDp = widthDp;
    }

    int getButtonHeightDp() {
        return buttonHeightDp;
    }

    void setButtonHeightDp(Context context, int heightDp) {
        buttonHeightDp = heightDp;
    }

    boolean isAnimation() {
        return animation;
    }

    void setAnimation(boolean animation) {
        this.animation = animation;
    }

    String getColor() {
        return color;
    }

    /** The card thumbnail is a card-shaped area as high as the button. */
    float getButtonCardThumbWidth() {
        return buttonHeightDp * 1.58f;
    }
}
