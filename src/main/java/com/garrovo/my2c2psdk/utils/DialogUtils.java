/*
 * Shows Android feedback UI: an alert with a close button, a centred toast with a custom style,
 * and a spinner progress dialog. The show and hide methods post ShowProgressRunnable and
 * DismissProgressRunnable. Both runnables find the same fragment through a shared tag,
 * DialogUtils's class name plus ":progress".
 */
package com.garrovo.my2c2psdk.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovo.my2c2psdk.R;

public class DialogUtils
{
    public static void showDialog(Context context, String text)
    {
        FontUtils.init(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(text);

        builder.setPositiveButton(
            context.getResources().getString(R.string.my2c2pSDK_close),
            new DismissDialogListener()
        );

        AlertDialog alert = builder.create();

        alert.show();

        // Fonts are overridden after show(), once the dialog's content view is in place.
        FontUtils.overrideFonts(context, alert.findViewById(android.R.id.content));
    }

    public static void showToast(Context context, String text)
    {
        FontUtils.init(context);

        TextView textView = new TextView(context);

        try {
            textView.setBackground(ContextCompat.getDrawable(
                context,
                android.R.drawable.toast_frame
            ));
        }
        catch (Exception ex) {
            // Can't set background drawable, fall back to a plain colour
            textView.setBackgroundColor(
                ContextCompat.getColor(context, R.color.my2c2psdk_dark_grey)
            );
        }
        
        textView.setText(text);

        textView.setTypeface(FontUtils.getTypeFace(context, Typeface.NORMAL));

        textView.setTextColor(ContextCompat.getColor(context, R.color.my2c2psdk_white));

        Toast toast = new Toast(context);

        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setView(textView);

        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    public static ProgressDialog getProgressDialog(FragmentActivity context)
    {
        // This builds the dialog but does not show it. Back presses and outside touches cannot
        // close it, so the caller must dismiss it.
        ProgressDialog dialog = new ProgressDialog(context);

        dialog.setMessage(
            context.getResources().getString(R.string.my2c2pSDK_processing)
        );

        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public static void showProgressDialog(FragmentActivity context, String text)
    {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The show runs on a later pass of that loop, and a hide posted afterwards
        // on the same looper runs after it.
        new Handler().post(new ShowProgressRunnable(context, text));
    }

    public static void hideProgressDialog(FragmentActivity context)
    {
        new Handler().post(new DismissProgressRunnable(context));
    }
}
