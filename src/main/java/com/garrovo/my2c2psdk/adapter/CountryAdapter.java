/*
 * Lists Country items as rows with a name and a flag drawable found by the country's code. The row
 * whose code equals the selected code given to the constructor is shaded grey. Unlike the
 * holder-based adapters, it looks child views up on every bind, and getItem returns the position
 * rather than the country. The count is 0 when the list is null, so the widget shows no rows
 * instead of failing.
 */
package com.garrovo.my2c2psdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.model.Country;

import java.util.ArrayList;

public final class CountryAdapter extends BaseAdapter
{

    /**
     * Set on the first inflation and reused afterwards; it is not needed before getView runs.
     */
    private LayoutInflater inflater;
    private ArrayList<Country> countries;
    private Context mContext;
    /**
     * Compared with each country's code to choose the shaded row.
     */
    private String selectedCode;

    public CountryAdapter(Context context, ArrayList<Country> countries, String selectedCode)
    {
        super();
        this.countries = countries;
        this.mContext = context;
        this.selectedCode = selectedCode;
    }

    @Override
    public final int getCount()
    {
        return countries != null ? countries.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return position;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {

        View view = convertView;
        if (view == null)
        {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_my2c2p_country, parent, false);
        }

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_row);
        // Resetting to transparent first matters because rows are recycled: a view that was the
        // shaded row would otherwise stay grey when reused for another country.
        ll.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));

        Country country = countries.get(position);
        TextView textCountry = (TextView) view.findViewById(R.id.tv_country);
        textCountry.setText(country.getName());

        // The code is lowercased into a drawable resource name; when none exists the helper
        // returns null and the image view is left as it was.
        Drawable draw = BankAdapter.Utils2.loadDrawable(mContext, country.getCode());
        if (draw != null)
        {
            ImageView imgFlag = (ImageView) view.findViewById(R.id.iv_flag);
            imgFlag.setImageDrawable(draw);
        }

        // equals is called on selectedCode, so it must not be null.
        if (selectedCode.equals(country.getCode()))
            ll.setBackgroundColor(ContextCompat.getColor(mContext, R.color.my2c2psdk_grey));

        return view;
    }
}
