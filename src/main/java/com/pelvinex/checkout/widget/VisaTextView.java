/*
 * A TextView that applies a font file named by the visa_font XML attribute, loaded from app assets
 * through FontLoader, while keeping the style of its current typeface. In the layout editor, the
 * font is not applied.
 */
package com.pelvinex.checkout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.internal.FontLoader;

/**
 * This class extends the TextView
 */
public class VisaTextView extends TextView {

    public VisaTextView(Context context) {
        this(context, null);
    }

    public VisaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode()) {
            return;
        }

        // The font name is read through the theme; the typed array is recycled straight after,
        // since only that string is needed.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VisaFontText, 0, 0);

        if (typedArray != null) {
            final String fontFile = typedArray.getString(R.styleable.VisaFontText_visa_font);
            typedArray.recycle();

            if (!TextUtils.isEmpty(fontFile)) {
                final FontLoader loader = FontLoader.getInstance(context.getAssets());
                final Typeface typeface = loader.getTypeface(fontFile);

                this.getTextSize();

                // Bold or italic from the existing typeface is kept, and a null typeface counts as
                // NORMAL. If the loader returns null, the default font stays.
                int fontStyle = this.getTypeface() != null ? this.getTypeface().getStyle() : Typeface.NORMAL;

                if (typeface != null) {
                    this.setTypeface(typeface, fontStyle);
                }
            }
        }
    }

}
