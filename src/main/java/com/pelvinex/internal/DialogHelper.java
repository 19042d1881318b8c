/*
 * Builds the SDK's modal dialogs. createAlertDialog maps a type string to a title, a message and
 * buttons on an AlertDialog, and showDialog inflates a custom layout into a plain Dialog.
 * Two-button alerts go through setButtons, which swaps the positive and negative slots below API
 * 11. showDialog stores its dialog in the static currentDialog, and DismissListener reads that
 * field at click time to close whatever dialog is current. AlertDialogs are never stored there;
 * they are passed to DialogDecorator.setCurrentDialog instead.
 */
package com.pelvinex.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;

public final class DialogHelper {
    /**
     * Holds the last dialog built by showDialog, or null after a call with layoutId 0;
     * createAlertDialog never sets it. Every caller shares it, so a later showDialog replaces the
     * dialog that default right buttons will dismiss.
     */
    private static Dialog currentDialog;

    /**
     * Returns null only when the activity has no resources. Otherwise each type produces a
     * non-cancelable dialog, and any unknown type falls through to the generic error. The message
     * argument is used only by CONFIRM_DELETE_PI, VERSION_INFO and LEARN_MORE, with null or empty
     * treated as "". Single-button types ignore negativeListener, and LEARN_MORE ignores
     * positiveListener. A null type makes the string switch throw NullPointerException.
     */
    public static AlertDialog createAlertDialog(VisaActivity activity, String type, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, String message) {
        String messageText;
        if (TextUtils.isEmpty(message)) {
            messageText = "";
        } else {
            messageText = message;
        }

        Resources resources = activity.getResources();
        if (resources == null) {
            return null;
        }
        // Loaded once because most cases reuse the OK and Cancel labels.
        String okay = resources.getString(R.string.vco_common_btn_okay);
        String cancel = resources.getString(R.string.vco_common_btn_cancel);
        boolean legacyOrder;
        // Builder(Context, int) needs API 11, so older devices get the default builder. Newer ones
        // get theme 3, which is AlertDialog.THEME_HOLO_LIGHT.
        if (Build.VERSION.SDK_INT < 11) {
            legacyOrder = true;
        } else {
            legacyOrder = false;
        }

        AlertDialog dialog;
        if (legacyOrder) {
            dialog = (new AlertDialog.Builder(activity)).create();
        } else {
            dialog = (new AlertDialog.Builder(activity, 3)).create();
        }

        // Cases are matched with equals, so type must equal a constant exactly, case included.
        switch (type) {
            case "SERVER_ERROR":
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.vco_common_error_unableToProcessRequest));
                // The retry label goes in the positive slot with positiveListener, and the exit
                // label takes negativeListener.
                dialog = setButtons(dialog, legacyOrder, activity.getString(R.string.vco_common_btn_retry), activity.getString(R.string.vco_common_alert_exit), positiveListener, negativeListener);
                break;
            case "EXIT_PAYMENT_DISCARD_CHANGES":
                // Sets a title only, and no message is given for this type.
                dialog.setTitle(activity.getString(R.string.vco_common_alert_saveChangesTitle));
                dialog = setButtons(dialog, legacyOrder, resources.getString(R.string.vco_common_btn_yes), resources.getString(R.string.vco_common_btn_no), positiveListener, negativeListener);
                break;
            case "EXIT_ENROLLMENT":
                dialog.setTitle(activity.getString(R.string.vco_common_alert_exitEnrollmentTitle));
                dialog.setMessage(activity.getString(R.string.vco_common_alert_exitEnrollmentTitleText));
                dialog = setButtons(dialog, legacyOrder, okay, cancel, positiveListener, negativeListener);
                break;
            case "EXIT_PAYMENT":
                dialog.setTitle(activity.getString(R.string.vco_common_alert_exitTitle));
                dialog.setMessage(activity.getString(R.string.vco_common_alert_exitTitleText));
                dialog = setButtons(dialog, legacyOrder, okay, cancel, positiveListener, negativeListener);
                break;
            case "SESSION_EXPIRED":
                dialog.setTitle(activity.getString(R.string.vco_common_error_sessionExpiredTitle));
                dialog.setMessage(activity.getString(R.string.vco_common_error_sessionTimedOut));
                // Single-button alerts put OK in slot -1 at every API level, so setButtons and its
                // swap are skipped.
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "NETWORK_NOT_AVAILABLE":
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.vco_common_error_networkProblem));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "RETRY_DELETE_ADDRESS":
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.vco_common_alert_retryTitleText));
                dialog = setButtons(dialog, legacyOrder, activity.getString(R.string.vco_common_alert_retry), cancel, positiveListener, negativeListener);
                break;
            case "ERROR_CONFLICT":
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.vco_common_error_usernameConflict));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "EXIT_ADD_ADDRESS":
                dialog.setTitle(activity.getString(R.string.vco_common_alert_saveChangesTitle));
                dialog = setButtons(dialog, legacyOrder, resources.getString(R.string.vco_common_btn_yes), resources.getString(R.string.vco_common_btn_no), positiveListener, negativeListener);
                break;
            case "CONFIRM_DELETE_PI":
                dialog.setTitle(null);
                // An empty message, which includes a null one, shows the generic no-card
                // confirmation; anything else is shown as given.
                dialog.setMessage(messageText.length() <= 0 ? resources.getString(R.string.vco_pi_alert_confirmDeleteNocard) : messageText);
                dialog = setButtons(dialog, legacyOrder, resources.getString(R.string.vco_common_btn_delete), cancel, positiveListener, negativeListener);
                break;
            case "LOCKED_ACCOUNT":
                dialog.setTitle(activity.getString(R.string.vco_common_alert_maxAttemptsTitle));
                dialog.setMessage(activity.getString(R.string.vco_common_alert_lockedTitleText));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "CONFIRM_DELETE_ADDRESS":
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.vco_common_alert_exitConfirmDeleteAddressTitleText));
                dialog = setButtons(dialog, legacyOrder, activity.getString(R.string.vco_common_alert_exitConfirmDeleteAddressTitle), cancel, positiveListener, negativeListener);
                break;
            case "RETRY_DELETE_PI":
                dialog.setTitle(null);
                dialog.setMessage(resources.getString(R.string.vco_pi_alert_retryDelete));
                dialog = setButtons(dialog, legacyOrder, resources.getString(R.string.vco_common_btn_retry), cancel, positiveListener, negativeListener);
                break;
            case "MAX_ATTEMPTS":
                dialog.setTitle(activity.getString(R.string.vco_common_alert_lockedTitle));
                dialog.setMessage(activity.getString(R.string.vco_common_alert_maxAttemptsTitleText));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "PAYMENT_PROBLEM":
                dialog.setTitle(null);
                dialog.setMessage(activity.getString(R.string.vco_common_error_paymentProblem));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "ERROR_CONTACTS_LAUNCH":
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_addAddress_error_contacts_launch));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "ERROR_DEVICE_LOCATION_ACCESS":
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_addAddress_error_gps_launch));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "VERSION_INFO":
                dialog.setTitle(null);
                dialog.setMessage(messageText);
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "ERROR_PAYMENT_CANNOT_ADD":
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_alertMessage_oneOrMoreError));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "THREEDS_FAILURE":
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_rnc_alert_threeDSFailPageMessage));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "ENABLE_TOUCH_ID":
                // Status 1 and status 2 choose different title and message pairs. Any other status
                // leaves both unset, giving a dialog with only Continue and Cancel.
                if (FingerprintAuthManager.getInstance().getStatus() == 1) {
                    dialog.setTitle(activity.getString(R.string.vco_touchid_alertTitle_samsungPass));
                    dialog.setMessage(activity.getString(R.string.vco_touchid_alert_samsungPassEnable));
                } else if (FingerprintAuthManager.getInstance().getStatus() == 2) {
                    dialog.setTitle(activity.getString(R.string.vco_touchid_alertTitle_fingerprint));
                    dialog.setMessage(activity.getString(R.string.vco_touchid_alertMessage_androidTouchidEnable));
                }

                dialog = setButtons(dialog, legacyOrder, activity.getResources().getString(R.string.vco_addAddress_btn_continue), cancel, positiveListener, negativeListener);
                break;
            case "ADD_A_CARD":
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_pi_label_mustAddACard));
                dialog = setButtons(dialog, legacyOrder, okay, cancel, positiveListener, negativeListener);
                break;
            case "LEARN_MORE":
                dialog.setTitle(null);
                dialog.setMessage(messageText);
                // The only single-button case that uses slot -2, so it runs negativeListener
                // rather than positiveListener.
                dialog.setButton(-2, okay, negativeListener);
                break;
            case "DEBIT_ONLY":
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_debit_only_message));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "CREDIT_ONLY":
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_credit_only_message));
                dialog.setButton(-1, okay, positiveListener);
                break;
            case "SOMETHING_WRONG":
            // SOMETHING_WRONG shares the default branch, so it gives the same generic error as an
            // unrecognized type.
            default:
                dialog.setTitle(null);
                dialog.setMessage(activity.getResources().getString(R.string.vco_common_error_somethingWentWrong));
                dialog.setButton(-1, okay, positiveListener);
        }

        // Pressing back cannot close these dialogs, so only a button click ends them.
        dialog.setCancelable(false);
        // DialogDecorator receives the dialog before it is shown and returns what callers get.
        return DialogDecorator.setCurrentDialog(dialog);
    }

    /**
     * On API 11 and up, puts positiveText and positiveListener in slot -1
     * (DialogInterface.BUTTON_POSITIVE) and negativeText in -2 (BUTTON_NEGATIVE). Each label stays
     * paired with its own listener in either order, so a click always runs the listener for the
     * label the user sees. Returns the same dialog it was given.
     */
    private static AlertDialog setButtons(AlertDialog dialog, boolean legacyOrder, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Older platforms show the buttons in swapped positions
        if (legacyOrder) {
            dialog.setButton(-1, negativeText, negativeListener);
            dialog.setButton(-2, positiveText, positiveListener);
        } else {
            dialog.setButton(-2, negativeText, negativeListener);
            dialog.setButton(-1, positiveText, positiveListener);
        }

        return dialog;
    }

    public static Dialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Tracks the screen before checking context, so the view is recorded even when context is
     * null. A layoutId of 0 clears currentDialog and returns null. The layout must contain
     * vco_right_btn and vco_left_btn, plus vco_error_title and vco_error_message when their ids
     * are non-zero, or a NullPointerException follows. The dialog is returned without being shown.
     */
    public static Dialog showDialog(Context context, int layoutId, int titleId, int messageId, View.OnClickListener leftListener, int leftTextId, View.OnClickListener rightListener, int rightTextId, String trackingName) {
        Analytics2.getInstance().trackScreen(trackingName);
        if (context == null) {
            return null;
        } else {
            if (layoutId != 0) {
                currentDialog = new Dialog(context);
                // Feature 1 is Window.FEATURE_NO_TITLE, and Android requires it to be requested
                // before setContentView.
                getCurrentDialog().requestWindowFeature(1);
                getCurrentDialog().setCanceledOnTouchOutside(false);
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                getCurrentDialog().setContentView(inflater.inflate(layoutId, null));
                if (titleId != 0) {
                    ((TextView)getCurrentDialog().findViewById(R.id.vco_error_title)).setText(context.getString(titleId));
                }

                if (messageId != 0) {
                    ((TextView)getCurrentDialog().findViewById(R.id.vco_error_message)).setText(context.getString(messageId));
                }

                Button rightButton = (Button)getCurrentDialog().findViewById(R.id.vco_right_btn);
                // Without a caller listener, the right button dismisses the current dialog through
                // DismissListener.
                if (rightListener != null) {
                    rightButton.setOnClickListener(rightListener);
                } else {
                    rightButton.setOnClickListener(DismissListener.forTracking(trackingName));
                }

                if (rightTextId != 0) {
                    rightButton.setText(context.getString(rightTextId));
                }

                Button leftButton = (Button)getCurrentDialog().findViewById(R.id.vco_left_btn);
                // A null left listener hides the left button and leaves a one-button dialog.
                // leftTextId still sets the hidden button's text.
                if (leftListener == null) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setOnClickListener(leftListener);
                }

                if (leftTextId != 0) {
                    leftButton.setText(context.getString(leftTextId));
                }

                return getCurrentDialog();
            } else {
                currentDialog = null;
                return null;
            }
        }
    }

    /**
     * Each forTracking call replaces the shared static instance. onClick reads trackingName from
     * that static field rather than from the clicked listener, so the check uses whichever name
     * was set last.
     */
    private static final class DismissListener implements View.OnClickListener {
        private static DismissListener instance;
        private String trackingName;

        public static DismissListener forTracking(String trackingName) {
            instance = new DismissListener();
            instance.trackingName = trackingName;
            return instance;
        }

        @Override
        public final void onClick(View view) {
            if (instance.trackingName != null) {
                // The name only decides whether anything is tracked; the event is always recorded
                // as "Ok".
                Analytics2.getInstance().trackButtonClick("Ok");
            }

            // Dismisses whatever dialog is current at click time, if any, which may not be the one
            // that owns the clicked button.
            Dialog current = DialogHelper.getCurrentDialog();
            if (current != null) {
                current.dismiss();
            }
        }
    }
}
