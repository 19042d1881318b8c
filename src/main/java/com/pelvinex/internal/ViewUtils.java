package com.pelvinex.internal;

import android.text.TextUtils;
import android.widget.TextView;

import com.pelvinex.checkout.VisaActivity;

/**
 * Utility class to reformat views at runtime
 *
 *
 */
public final class ViewUtils {


    /**
     * Check if text is elided and decrease the font size
     * so that elipses are not rendered in the TextView
     *
     * @param context the activity providing the display metrics
     * @param tv the view to resize
     */
    public static void fitTextSize(final VisaActivity context, final TextView tv) {

        CharSequence ss = tv.getText();
        float width = tv.getMeasuredWidth();
        Float size = tv.getTextSize();

        //Convert the size from pixels to scaled pixels
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        size = size / scaledDensity;

        tv.setTextSize(size);

        // Keep shrinking the text until it fits or the size drops below 11.
        while (ss != TextUtils.ellipsize(ss, tv.getPaint(), width, TextUtils.TruncateAt.END) && size >= 11) {

            tv.setTextSize(size);
            size--;
        }

    }

    

}
