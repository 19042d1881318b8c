/*
 * Shows a modal spinner dialog with a fixed message that cannot be cancelled by the back key or by
 * touching outside. The message lives in a plain field rather than in arguments. Retaining the
 * instance keeps that field across configuration changes.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garrovo.my2c2psdk.utils.ProgressDialogEx;

public final class ProgressDialogFragment extends DialogFragment
{
    private CharSequence message;

    /**
     * Cancelable is set on both the fragment and the dialog. The fragment flag governs dismissal
     * through DialogFragment, and the dialog flags cover back presses and outside touches.
     */
    public static ProgressDialogFragment withMessage(String message)
    {
        ProgressDialogFragment r = new ProgressDialogFragment();
        r.setCancelable(false);
        r.message = message;
        return r;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final ProgressDialogEx dialog = new ProgressDialogEx(getActivity());
        dialog.setMessage(this.message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The retained instance keeps message across rotation, since it is never put in a Bundle.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // State is intentionally not saved
    }
}
