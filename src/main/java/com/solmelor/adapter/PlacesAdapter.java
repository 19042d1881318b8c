/*
 * Fills ListView rows that describe places. Each row has call and location buttons that hand the
 * row's PlaceModel to the matching listener. Two flags fixed at construction decide whether a
 * visit-count line and a full-address block (section, soi, lot number) appear; the shorter
 * constructor leaves both off. getView reuses a recycled row when one is passed in and then
 * rebinds every view. It sets visibility in both branches so that a recycled row never keeps the
 * previous place's layout.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelor.models.PlaceModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.List;

public class PlacesAdapter extends ArrayAdapter<PlaceModel> {

    Context context;
    OnCallClickListener onCallClickListener;
    OnLocationClickListener onLocationClickListener;
    /**
     * Boxed Boolean, unboxed in getView; both constructors leave it non-null.
     */
    Boolean showVisitCount = false;
    Boolean showFullAddress = false;
    AppSharedPref pref;
    /**
     * These four fields hold the views of the row most recently bound in getView and are
     * overwritten on every call, so they refer to the right row only during that call.
     */
    private LinearLayout mFullAddressContainer;
    private TextView tvSection;
    private TextView tvSoi;
    private TextView tvLotNo;

    public PlacesAdapter(Context context, int resource, List<PlaceModel> storeList, OnCallClickListener onCallClickListener, OnLocationClickListener onLocationClickListener) {
        // ArrayAdapter keeps storeList, and getItem reads from it.
        super(context, resource, storeList);
        this.context = context;
        this.onCallClickListener = onCallClickListener;
        this.onLocationClickListener = onLocationClickListener;
        pref = AppSharedPref.getInstance();
    }

    public PlacesAdapter(boolean showVisitCount, boolean showFullAddress, Context context, int resource, List<PlaceModel> storeList, OnCallClickListener onCallClickListener, OnLocationClickListener onLocationClickListener) {
        super(context, resource, storeList);
        this.context = context;
        this.showVisitCount = showVisitCount;
        this.showFullAddress = showFullAddress;
        this.onCallClickListener = onCallClickListener;
        this.onLocationClickListener = onLocationClickListener;

        pref = AppSharedPref.getInstance();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlaceModel place = getItem(position);

        View view = convertView;

        // convertView is null only when the ListView has no row to recycle, so inflation happens
        // just in that case.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_where_to_use, parent, false);
        }
        // Look up per row so recycled rows update their own views
        mFullAddressContainer = view.findViewById(R.id.fullAddressContainer);
        tvSection = view.findViewById(R.id.tvSection);
        tvSoi = view.findViewById(R.id.tvSoi);
        tvLotNo = view.findViewById(R.id.tvLotNo);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(place.getPlaceAddress());
        TextView tvBusinessHours = view.findViewById(R.id.tvBusinessHours);
        tvBusinessHours.setText(place.getBusinessTiming());
        // Visibility is set in both branches because a recycled row may have shown the count for
        // an earlier place.
        if (showVisitCount) {
            TextView tvVisitCount = view.findViewById(R.id.tvVisitCount);
            // A visit count of 3 shows as "3 " followed by the localized visits string.
            tvVisitCount.setText(place.getVisitCount() + " " + context.getResources().getString(R.string.visits));
            view.findViewById(R.id.tvVisitCount).setVisibility(View.VISIBLE);
        } else
            view.findViewById(R.id.tvVisitCount).setVisibility(View.GONE);

        if (showFullAddress) {
            mFullAddressContainer.setVisibility(View.VISIBLE);
            tvSection.setText(place.getSection());
            tvSoi.setText(place.getSoi());
            // The lot-number view receives the same place address that tvTitle shows.
            tvLotNo.setText(place.getPlaceAddress());
        } else
            mFullAddressContainer.setVisibility(View.GONE);

        // The click listeners are replaced on each bind so a recycled row reports its current
        // place. The listeners are called without null checks, so both must be supplied at
        // construction.
        view.findViewById(R.id.buttonCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallClickListener.onCallClick(place);
            }
        });

        view.findViewById(R.id.buttonLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationClickListener.onLocationClick(place);
            }
        });

        return view;
    }

    /**
     * Called with the place of the row whose call button was tapped.
     */
    public interface OnCallClickListener {
        void onCallClick(PlaceModel storeModel);
    }

    /**
     * Called with the place of the row whose location button was tapped.
     */
    public interface OnLocationClickListener {
        void onLocationClick(PlaceModel storeModel);
    }
}
