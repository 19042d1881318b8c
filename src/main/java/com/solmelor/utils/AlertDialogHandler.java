/*
 * Builds and shows AlertDialogs for the screens: a read-only list of prices and a single-choice
 * gender picker. Each method shows its dialog at once and returns nothing, so callers learn of
 * choices only through the listeners they pass in.
 */
package com.solmelor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solmelor.adapter.PriceAdapter;
import com.solmelor.models.PriceModel;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

/**
 * Dialogs shared by the screens.
 */
public class AlertDialogHandler {

    /**
     * Lists the final price in each currency.
     */
    public static void showCurrencyDialog(Context context, String title, ArrayList<PriceModel> prices) {
        // A null item listener leaves the rows inert, and OK just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(new PriceAdapter(context, R.layout.item_reward, prices), null)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Gender choice (0 = male, 1 = female), nothing preselected.
     */
    public static void showDialog(Activity activity, DialogInterface.OnClickListener okListener,
                                  DialogInterface.OnClickListener itemListener) {
        // A checked item of -1 means no choice is selected when the dialog opens.
        showDialogForProfile(-1, activity, okListener, itemListener);
    }

    /**
     * Gender choice (0 = male, 1 = female) with checkedItem preselected: itemListener hears each
     * tap, okListener the confirmation.
     */
    public static void showDialogForProfile(int checkedItem, Activity activity, DialogInterface.OnClickListener okListener,
                                            DialogInterface.OnClickListener itemListener) {
        // The array order fixes the indexes the listeners receive: 0 for male, 1 for female.
        String[] genders = {activity.getString(R.string.male1042), activity.getString(R.string.female1043)};
        // Cancel has no listener and only closes the dialog. okListener is told which button was
        // pressed, not which item was chosen, so callers keep the last index reported by
        // itemListener.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gender1041)
                .setSingleChoiceItems(genders, checkedItem, itemListener)
                .setPositiveButton(R.string.ok, okListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
