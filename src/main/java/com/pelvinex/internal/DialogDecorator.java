/*
 * Tracks at most one current AlertDialog through a weak reference, so the dialog can still be
 * garbage-collected. All access is synchronized on the class.
 */
package com.pelvinex.internal;

import android.app.AlertDialog;

import java.lang.ref.WeakReference;

public final class DialogDecorator {

    private static WeakReference<AlertDialog> currentDialog;

    public static synchronized AlertDialog setCurrentDialog(AlertDialog dialog) {
        // Replaces any earlier dialog and returns the argument so the call can be chained.
        currentDialog = new WeakReference<AlertDialog>(dialog);
        return dialog;
    }

    public static synchronized AlertDialog getCurrentDialog() {
        AlertDialog dialog = null;
        if(currentDialog != null) {
            dialog = currentDialog.get();
        }
        // The reference is cleared both when nothing was set and when the dialog has been
        // collected, and null is returned in both cases.
        if(dialog == null) {
            clearCurrentDialog();
        }
        return dialog;
    }

    private static synchronized void clearCurrentDialog() {
        currentDialog = null;
    }
}
