package com.pelvinex.checkout.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that is cut at its end when too long; EllipsizeRange marks the span of a label
 * that may be cut.
 */
public class TrimmedTextView extends TextView {
    public enum EllipsizeRange {
        ELLIPSIS_AT_END
    }

    public TrimmedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
