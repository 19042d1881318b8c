/*
 * Shows places as ListView rows with fixed localized "address" and "location" labels and the
 * place's address as the summary. Tapping a row's location view opens ViewPlaceActivity for that
 * place. The intent carries the PlaceModel under "place" and the adapter's isEditable flag under
 * "editable", so the same list can open places either for viewing or for editing. Filtering is the
 * plain ArrayAdapter filter.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.solmelor.onlinerwallet.ViewPlaceActivity;
import com.solmelor.utils.AppSharedPref;

import java.util.List;

public class PlacesListAdapter extends ArrayAdapter<PlaceModel> implements Filterable {

    Context context;
    Boolean showVisitCount = true;

    AppSharedPref pref;
    /**
     * Set once at construction and forwarded unchanged to ViewPlaceActivity for every row.
     */
    private boolean isEditable = false;

    public PlacesListAdapter(boolean isEditable, Context context, int resource, List<PlaceModel> items) {
        super(context, resource, items);
        this.context = context;
        this.isEditable = isEditable;
        pref = AppSharedPref.getInstance();
    }

    public PlacesListAdapter(boolean isEditable, Context context, int resource, List<PlaceModel> items, boolean showVisitCount) {
        super(context, resource, items);
        this.context = context;
        this.showVisitCount = showVisitCount;
        this.isEditable = isEditable;
        pref = AppSharedPref.getInstance();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlaceModel model = getItem(position);

        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_places, parent, false);
        }
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(context.getResources().getString(R.string.address));
        TextView tvlocation = view.findViewById(R.id.tvlocation);
        tvlocation.setText(context.getResources().getString(R.string.location));
        // A null address is shown as an empty summary rather than passed to setText as null.
        String address = model.getPlaceAddress() == null ? "" : model.getPlaceAddress();
        TextView tvSummary = view.findViewById(R.id.tvSummary);
        tvSummary.setText(address);

        view.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the adapter's context. Putting the model as an extra
                // needs PlaceModel to be Serializable or Parcelable.
                Intent intent = new Intent(context, ViewPlaceActivity.class);
                intent.putExtra("place", model);
                intent.putExtra("editable", isEditable);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Delegates to ArrayAdapter's filter, which matches the constraint against each item's
        // toString() text.
        return super.getFilter();
    }


}
