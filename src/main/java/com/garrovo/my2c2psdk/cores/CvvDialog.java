/*
 * Shows the CVV help layout in a dialog without a title bar, whose close button dismisses it
 * through DismissClickListener.
 */
package com.garrovo.my2c2psdk.cores;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.garrovo.my2c2psdk.R;

public final class CvvDialog
        extends Dialog
{
    private Button closeButton;


    public CvvDialog(Context context)
    {
        super(context);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.dialog_my2c2p_cvv);
        findViewById(R.id.tv_title);
        closeButton = ((Button) findViewById(R.id.btn_close));
        closeButton.setOnClickListener(new DismissClickListener(this));
    }
}
