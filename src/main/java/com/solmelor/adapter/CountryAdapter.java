/*
 * Renders CountryModel items in ArrayAdapter rows showing the country name and its code, and
 * reuses convertView when the list supplies one. Filtering is ArrayAdapter's own filter,
 * unchanged.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solmelor.models.CountryModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<CountryModel> implements Filterable {


    Context context;
    Boolean showVisitCount = true;

    public CountryAdapter(Context context, int resourceId, List<CountryModel> items) {

        super(context, resourceId, items);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryModel rowItem = getItem(position);
        // Inflates row_country only when no recycled view is given; the text views are looked up
        // on every call because no holder is cached.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = mInflater.inflate(R.layout.row_country, parent, false);
        }


        TextView list_title = convertView.findViewById(R.id.tvCountry);
        TextView code = convertView.findViewById(R.id.tvCountryCode);

        list_title.setText(rowItem.getCountry());
        code.setText(rowItem.getCountryCode());

        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // ArrayAdapter's built-in filter compares the query against each item's toString() text,
        // not against getCountry().
        return super.getFilter();
    }
}
