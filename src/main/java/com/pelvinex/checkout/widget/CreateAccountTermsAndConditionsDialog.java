/*
 * A dialog fragment that shows a title and an HTML message whose links are clickable, with Agree
 * and Disagree buttons. newInstance stores the title and message resource ids and a request code.
 * onCreateDialog builds the message text, makes each URL span clickable and wires up both buttons.
 * Agree records an analytics dimension chosen by the request code, tracks the click and posts
 * event 36 carrying the request code on the EventBus. Disagree records the opposite dimension
 * value, tracks the click and dismisses the dialog.
 */
package com.pelvinex.checkout.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.internal.Analytics2;
import com.pelvinex.internal.CheckoutFlowData;
import com.pelvinex.internal.Event;
import com.pelvinex.internal.EventBus;
import com.pelvinex.internal.AddressLines;

public class CreateAccountTermsAndConditionsDialog extends DialogFragment {

    private static final String TAG = "CreateAccountTermsAndConditionsDialog";
    public static final int TERMS_RESPONSE_CODE = 100;
    public static final int INTL_SANCTIONS_RESPONSE_CODE = 101;
    /**
     * These three values are stored by newInstance in the fragment's arguments Bundle and read
     * back into these fields in onCreate.
     */
    private int titleId;
    private int messageId;
    private int requestCode;

    /**
     * Create the dialog through this factory so the fields are set before onCreateDialog reads
     * them. A request code other than the two constants skips the dimension but still posts the
     * event on Agree.
     */
    public static CreateAccountTermsAndConditionsDialog newInstance(final int requestCode, final int title, final int message) {
        final CreateAccountTermsAndConditionsDialog fragment = new CreateAccountTermsAndConditionsDialog();
        final Bundle args = new Bundle();
        args.putInt("titleId", title);
        args.putInt("messageId", message);
        args.putInt("requestCode", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            titleId = args.getInt("titleId");
            messageId = args.getInt("messageId");
            requestCode = args.getInt("requestCode");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.vco_create_account_terms_dialog, null);

        final TextView messageText = (TextView) dialogLayout.findViewById(R.id.terms_and_conditions_msg);
        
        // To find all the text that needs to be linkified
        Spanned formattedtext = Html.fromHtml(getResources().getString(messageId));
        // The spanned text is copied into a mutable builder so that makeSpanClickable can change
        // spans in place. URL spans are collected over its full length.
        SpannableStringBuilder s = new SpannableStringBuilder(formattedtext);
        int length = formattedtext.length();
        URLSpan[] spans = s.getSpans(0, length, URLSpan.class);

        // To break each link into a clickable span (link)
        for (URLSpan span : spans) {
            // Each URL span is passed to AddressLines together with this fragment and the current
            // checkout locale.
            AddressLines.makeSpanClickable(s, span, this, CheckoutFlowData.getInstance().getCurrentLocale());
        }

        messageText.setText(s);
        messageText.setLinksClickable(true);
        // LinkMovementMethod is needed for taps on the spans to reach their click handlers.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titleId);
        builder.setView(dialogLayout);

        // Add action button
        builder.setPositiveButton(R.string.vco_createAccount_label_agree, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                // Set the dimension
                if (TERMS_RESPONSE_CODE == requestCode) {
                    // The dimension index depends on the request code: 49 for terms, 51 for
                    // international sanctions.
                    Analytics2.getInstance().setDimension(49, "True");
                } else if (INTL_SANCTIONS_RESPONSE_CODE == requestCode) {
                    Analytics2.getInstance().setDimension(51, "True");
                }
                Analytics2.getInstance().trackButtonClick("Agree");
                // There is no explicit dismiss here, because AlertDialog buttons close the dialog
                // after onClick. Receivers tell which dialog was agreed to by the request code
                // carried in the event.
                EventBus.getInstance().notifyListeners(new Event(36, requestCode));
            }
        });

        builder.setNegativeButton(R.string.vco_createAccount_btn_disagree, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                // Set the dimension
                if (TERMS_RESPONSE_CODE == requestCode) {
                    Analytics2.getInstance().setDimension(49, "False");
                } else if (INTL_SANCTIONS_RESPONSE_CODE == requestCode) {
                    Analytics2.getInstance().setDimension(51, "False");
                }
                Analytics2.getInstance().trackButtonClick("DisAgree");
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
