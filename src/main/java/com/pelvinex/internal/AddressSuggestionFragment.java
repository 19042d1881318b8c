/*
 * Shows one suggested address with a button to accept it. setSuggestion stores the address and a
 * mode, and bindSuggestion fills the name, street lines and a combined city, state and postal
 * line. The bound flag lets setSuggestion be called before or after onCreateView has found the
 * views. Pressing the button sets a verification override on the address, disables the button and
 * starts a progress step whose callback passes a copy to AddressSaver. Any event delivered to
 * update afterwards re-enables the button and restores its label.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressVerificationStatus;

public class AddressSuggestionFragment extends BaseFragment
    implements ModelListener
{

    /**
     * Canonical class name, returned as the page title.
     */
    private static final String TAG;
    Address3 suggestion;
    /**
     * Becomes true in onCreateView once the views are assigned; until then setSuggestion only
     * stores its arguments.
     */
    private boolean bound;
    private TextView cityStateZipView;
    private TextView line1View;
    private TextView line2View;
    private TextView line3View;
    private TextView nameView;
    private VisaActivity activity;
    /**
     * A value of 1 means the changed fields are highlighted and the address is accepted as
     * VERIFIED; any other value is accepted as CONSUMER_OVERRIDE.
     */
    int suggestionMode;
    Button useThisButton;

    public AddressSuggestionFragment()
    {
        bound = false;
    }

    /**
     * Must run only after onCreateView has assigned the views, which the bound flag guards;
     * returns without effect when suggestion is null.
     */
    private void bindSuggestion()
    {
        if (suggestion == null)
        {
            return;
        }
        nameView.setText(suggestion.getPersonName());
        String s = suggestion.getCity();
        String s1 = suggestion.getStateProvinceCode();
        String s2 = suggestion.getPostalCode();
        // s3 is the combined city, state and postal text, and the spans below are placed at
        // positions inside it.
        String s3 = AddressLines.formatAddress(suggestion);
        SpannableString spannablestring = new SpannableString(s3);
        // Mode 1 highlights the fields that the suggestion changed
        if (suggestionMode == 1)
        {
            // Mode 1 requires suggestion to be an AddressSuggestions, or this cast throws
            // ClassCastException; a null or empty changed list leaves every view unstyled.
            String as1[] = ((AddressSuggestions)suggestion).getChanged();
            if (as1 != null && as1.length > 0)
            {
                for (String s7 : as1)
                {
                    if ("line1".equals(s7))
                    {
                        // Typeface style 1 is bold; each street line has its own view, so the
                        // whole TextView is restyled rather than a span.
                        line1View.setTypeface(null, 1);
                        line1View.setTextColor(activity.getResources().getColor(R.color.com_pelvinex_checkout_address_suggestion_changed));
                    }
                    if ("line2".equals(s7))
                    {
                        line2View.setTypeface(null, 1);
                        line2View.setTextColor(activity.getResources().getColor(R.color.com_pelvinex_checkout_address_suggestion_changed));
                    }
                    if ("line3".equals(s7))
                    {
                        line3View.setTypeface(null, 1);
                        line3View.setTextColor(activity.getResources().getColor(R.color.com_pelvinex_checkout_address_suggestion_changed));
                    }
                    if ("city".equals(s7))
                    {
                        // StyleSpan(1) is bold and flag 18 is SPAN_INCLUSIVE_INCLUSIVE. The span
                        // runs from 0 to the city length, so it relies on the formatted text
                        // beginning with the city; a 7-character city highlights the first 7
                        // characters.
                        spannablestring.setSpan(new StyleSpan(1), 0, s.length(), 18);
                        spannablestring.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.com_pelvinex_checkout_address_suggestion_changed)), 0, s.length(), 18);
                    }
                    if ("stateProvinceCode".equals(s7))
                    {
                        // The state code is found by its first occurrence in s3; for a code "CA"
                        // at index 10 the span covers 10 to 12.
                        int k = s3.indexOf(s1);
                        spannablestring.setSpan(new StyleSpan(1), k, k + s1.length(), 18);
                        spannablestring.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.com_pelvinex_checkout_address_suggestion_changed)), k, k + s1.length(), 18);
                    }
                    if ("postalCode".equals(s7))
                    {
                        // The postal code is placed the same way, from its first index in s3 for
                        // its own length.
                        int l1 = s3.indexOf(s2);
                        spannablestring.setSpan(new StyleSpan(1), l1, l1 + s2.length(), 18);
                        spannablestring.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.com_pelvinex_checkout_address_suggestion_changed)), l1, l1 + s2.length(), 18);
                    }
                }

            }
        }
        line1View.setText(suggestion.getLine1());
        if (!TextUtils.isEmpty(suggestion.getLine2()))
        {
            line2View.setText(suggestion.getLine2());
            line2View.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(suggestion.getLine3()))
        {
            line3View.setText(suggestion.getLine3());
            line3View.setVisibility(View.VISIBLE);
        }
        // BufferType.SPANNABLE keeps the bold and colour spans on the displayed text.
        cityStateZipView.setText(spannablestring, android.widget.TextView.BufferType.SPANNABLE);
        useThisButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // Mode 1 counts acceptance as a verified address, and any other mode as the user's
                // own override.
                if (1 == suggestionMode)
                {
                    suggestion.setAddressVerificationStatusOverride(AddressVerificationStatus.VERIFIED);
                } else
                {
                    suggestion.setAddressVerificationStatusOverride(AddressVerificationStatus.CONSUMER_OVERRIDE);
                }
                hideError();
                // The button stays disabled until update receives an event, so further taps do not
                // start a second save in the meantime.
                useThisButton.setEnabled(false);
                showProgress(new SignInCallback() {

                    @Override
                    public final void onClearForm()
                    {
                        // Blanks the label while the progress step runs; update restores the text.
                        useThisButton.setText("");
                    }

                    @Override
                    public final void onSaveCredentials()
                    {
                        AddressSaver addresssaver = AddressSaver.getInstance();
                        AddressSaver.getInstance();
                        addresssaver.createAddress(AddressSaver.copyAddress(suggestion));
                    }

                });
                Analytics2.getInstance().trackButtonClick("Use this Address");
            }

        });
    }

    @Override
    public final String getPageTitle()
    {
        // Returns the class's canonical name, not a localized string; the visible title is set in
        // onResume.
        return TAG;
    }

    @Override
    public final void onReady()
    {
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        // bindSuggestion reads colours through activity, so this must be set before the binding
        // call below.
        activity = VisaActivity.getInstance();
        View view = layoutinflater.inflate(R.layout.vco_fragment_address_suggestion_item, viewgroup, false);
        rootView = view;
        nameView = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_address_suggestion_name);
        line1View = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_address_suggestion_line1);
        line2View = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_address_suggestion_line2);
        line3View = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_address_suggestion_line3);
        cityStateZipView = (TextView)view.findViewById(R.id.com_pelvinex_checkout_tv_address_suggestion_citystatezip);
        useThisButton = (Button)view.findViewById(R.id.com_pelvinex_checkout_bt_address_suggestion_usethis);
        // bound is set before binding so that later setSuggestion calls rebind directly, and a
        // suggestion passed in earlier is shown now.
        bound = true;
        bindSuggestion();
        // Registered here and removed in onDestroy, so update can be called at any point between
        // these two callbacks.
        EventBus.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getInstance().removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().setTitle(getString(R.string.vco_address_accessibility_addressSuggestion));
        // Event type 32 is TYPE_WINDOW_STATE_CHANGED, which prompts accessibility services to
        // announce the newly set title.
        getActivity().getWindow().getDecorView().sendAccessibilityEvent(32);
    }

    public final void setSuggestion(Address3 address3, int i)
    {
        suggestion = address3;
        suggestionMode = i;
        // Before onCreateView the views are still null, so binding is deferred; a null suggestion
        // is stored but not shown.
        if (bound && suggestion != null)
        {
            bindSuggestion();
            return;
        } else
        {
            return;
        }
    }

    @Override
    public void update(Event event)
    {
        // Ignores the event's content; any event undoes the disabled, blank state that the click
        // handler left the button in.
        useThisButton.setEnabled(true);
        useThisButton.setText(R.string.vco_common_btn_addressSuggestionUseThis);
    }

    static 
    {
        TAG = AddressSuggestionFragment.class.getCanonicalName();
    }
}
