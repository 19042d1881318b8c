/*
 * Lists the payment types the merchant offers and opens the fragment of the one the user taps. A
 * list holding a single type is skipped entirely: the activity is sent straight to that type's
 * fragment, both in onCreate and in setPaymentTypes. onCreate reads the options before the view
 * exists. setPaymentTypes can later swap in a new list, rebuild the adapter and resize the list.
 * All navigation and processing-indicator calls go through the host, which must be a
 * My3DSActivity.
 */
package com.garrovo.my2c2psdk.payment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.PaymentTypeAdapter;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.model.PaymentTypeInfo;

import java.util.ArrayList;

public final class PaymentTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private Button cancelButton;
    private TextView titleView;

    private PaymentTypeAdapter paymentTypeAdapter;
    /**
     * Replaced by reference, not copied, in onCreate and setPaymentTypes. The adapter, the height
     * calculation and onItemClick all read whichever list is current.
     */
    private ArrayList<PaymentTypeInfo> mPaymentTypeInfoList = new ArrayList<PaymentTypeInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my2c2p_payment_type, container, false);
        this.listView = (ListView) rootView.findViewById(R.id.listview);
        this.paymentTypeAdapter = new PaymentTypeAdapter(this.getActivity(), this.mPaymentTypeInfoList);
        this.listView.setAdapter(this.paymentTypeAdapter);
        this.listView.setOnItemClickListener(this);
        this.cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        this.cancelButton.setVisibility(View.GONE);
        this.titleView = (TextView) rootView.findViewById(R.id.tv_fragment_title);
        this.titleView.setText(getResources().getString(R.string.my2c2pSDK_payment_type_select));

        // Sizes the list to show every row at once, using the list loaded in onCreate.
        adjustListHeight(this.listView);

        return rootView;
    }

    /**
     * Sets the list height to 60dp per row plus the dividers between rows. For example, 3 types at
     * density 2.0 give 3 × 120 px, plus 2 dividers of 2 px, for 364 px.
     */
    private void adjustListHeight(ListView listView)
    {
        if (listView == null)
            return;

        int height = 0;

        for (int i = 0; i < this.mPaymentTypeInfoList.size(); i++)
            height += (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + (listView.getDividerHeight() * Math.max(0, this.mPaymentTypeInfoList.size() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The do/while(false) block lets each case leave early with break. Calls are ignored until
     * onCreateView has built the adapter, while the fragment is not added, or when the list is
     * null.
     */
    public void setPaymentTypes(ArrayList<PaymentTypeInfo> list, boolean multiple)
    {
        do
        {
            if (this.paymentTypeAdapter == null)
                break;

            if (!this.isAdded() || list == null)
                break;

            this.mPaymentTypeInfoList = list;

            // An empty list fails with code 501 only when multiple is false. With multiple true,
            // it falls through and shows an empty list.
            if (this.mPaymentTypeInfoList.size() == 0 && !multiple)
            {
                forwardResult("501", getResources().getString(R.string.my2c2pSDK_invalid_payment_option_not_found), null);
                break;
            }

            if (this.mPaymentTypeInfoList.size() == 1)
            {
                if (this.mPaymentTypeInfoList.get(0).getContainPaymentLayout())
                    ((My3DSActivity) getActivity()).setProcessingVisibility(View.GONE);

                // An IllegalStateException from replacing the fragment is swallowed, so the user
                // simply stays on this screen, which then lists that single type.
                try
                {
                    ((My3DSActivity) (getActivity())).replaceFragmentFromLeft(this.mPaymentTypeInfoList.get(0).getFragment());
                    break;
                }
                catch (IllegalStateException ex)
                {
                    /** Ignored **/
                }
            }

            this.paymentTypeAdapter = new PaymentTypeAdapter(this.getActivity(), this.mPaymentTypeInfoList);
            listView.setAdapter(this.paymentTypeAdapter);
            adjustListHeight(this.listView);
            ((My3DSActivity) getActivity()).setProcessingVisibility(View.GONE);
        }
        while (false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Clearing first means that with a null merchantInfo the fragment shows an empty list
        // rather than stale entries.
        this.mPaymentTypeInfoList.clear();

        if (merchantInfo != null)
        {
            this.mPaymentTypeInfoList = paymentOption.getPaymentOptionList();

            // A single option navigates away during onCreate, before the view is created. Several
            // options only hide the processing indicator.
            if (mPaymentTypeInfoList.size() == 1)
            {
                if (this.mPaymentTypeInfoList.get(0).getContainPaymentLayout())
                    ((My3DSActivity) getActivity()).setProcessingVisibility(View.GONE);

                ((My3DSActivity) (getActivity())).replaceFragmentFromLeft(this.mPaymentTypeInfoList.get(0).getFragment());
            }
            else
                ((My3DSActivity) getActivity()).setProcessingVisibility(View.GONE);

            return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        do
        {
            // With an empty list, any tap returns to the payment options. Otherwise the position
            // indexes the current list.
            if (mPaymentTypeInfoList.size() == 0)
            {
                ((My3DSActivity) getActivity()).onPaymentOptionsBack();
                break;
            }

            listView.setScrollbarFadingEnabled(true);
            ((My3DSActivity) (getActivity())).replaceFragmentFromLeft(this.mPaymentTypeInfoList.get(position).getFragment());
        }
        while (false);
    }
}
