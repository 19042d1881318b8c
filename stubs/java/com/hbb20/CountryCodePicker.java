/*
 * Stand-in for com.hbb20's CountryCodePicker (served only for AndroidX; its picker dialog needs
 * AndroidX resources): the app only places it in a layout and looks it up, so it is a plain
 * TextView that shows the country code the layout gives it.
 */
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    public CountryCodePicker(Context context) {
        super(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
