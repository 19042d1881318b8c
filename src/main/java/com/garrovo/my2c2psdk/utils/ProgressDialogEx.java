/*
 * ProgressDialog that, once its views are created, applies the SDK fonts to its whole content view
 * through FontUtils, but only when the standard message view is present.
 */
package com.garrovo.my2c2psdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ProgressDialogEx extends ProgressDialog
{
    public ProgressDialogEx(Context context)
    {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View messageId = findViewById(android.R.id.message);

        if (messageId != null) {
            FontUtils.init(this.getContext());
            FontUtils.overrideFonts(this.getContext(), findViewById(android.R.id.content));
        }
    }
}
