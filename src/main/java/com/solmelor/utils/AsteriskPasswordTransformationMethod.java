/*
 * Masks text by wrapping it in a sequence that reports the same length but returns '*' at every
 * position. The widget therefore draws stars while the field keeps the real text.
 */
package com.solmelor.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each character of a PIN box as '*'.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(final CharSequence source, View view) {
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // subSequence returns the real characters; only charAt masks them.
                return source.subSequence(start, end);
            }
        };
    }
}
