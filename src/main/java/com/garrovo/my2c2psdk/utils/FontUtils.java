package com.garrovo.my2c2psdk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives the SDK's screens and dialogs one typeface. init picks the system default once;
 * overrideFonts walks a view tree and sets it on every TextView, keeping each view's own style.
 */
public final class FontUtils
{
    private static Typeface typeface;

    public static void init(Context context)
    {
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
    }

    public static Typeface getTypeFace(Context context, int style)
    {
        init(context);

        return Typeface.create(typeface, style);
    }

    public static void overrideFonts(Context context, View view)
    {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i));
            }
        }
        else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();

            textView.setTypeface(getTypeFace(context, current != null ? current.getStyle() : Typeface.NORMAL));
        }
    }
}
