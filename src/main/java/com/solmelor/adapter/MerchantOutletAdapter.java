/*
 * Lists PlaceModel outlets, each row showing the address and the business hours, and reuses
 * recycled rows.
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

import com.solmelor.models.PlaceModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class MerchantOutletAdapter extends ArrayAdapter<PlaceModel> implements Filterable {

    Context context;

    public MerchantOutletAdapter(Context context, int resource, List<PlaceModel> objects) {
        super(context, resource, objects);
        this.context = context;

    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both text views are set on every call, so a reused row always shows the current outlet.
        PlaceModel countryModel = getItem(position);

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_address, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvAddress)).setText(countryModel.getPlaceAddress());
        ((TextView) convertView.findViewById(R.id.tvHours)).setText(countryModel.getBusinessTiming());

        return convertView;
    }


    @NonNull
    @Override
    public Filter getFilter() {
        // Returns ArrayAdapter's built-in filter, which compares the query with each item's
        // toString() and updates the adapter's own list.
        return super.getFilter();
    }
}
