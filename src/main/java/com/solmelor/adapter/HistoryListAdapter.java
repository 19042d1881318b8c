/*
 * Builds one ListView row per HistoryModel showing the place name and a date text from
 * Utils.getDateTime, with alternating row backgrounds.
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

import com.solmelor.models.HistoryModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.Utils;

import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<HistoryModel> {
    Context context;

    public HistoryListAdapter(Context context, int resource, List<HistoryModel> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryModel historyModel = getItem(position);

        // Recycled rows are reused; row_history is inflated only when none is given.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_history, parent, false);
        }
        ((TextView)convertView.findViewById(R.id.tvTitle)).setText(historyModel.getPlaceName());

        ((TextView) convertView.findViewById(R.id.tvVisitCount)).setText(Utils.getDateTime(historyModel.getDated()));
        // Even positions get the light divider colour and odd ones white, so rows 0, 2, 4 are
        // shaded. Both branches set a colour, so a recycled row never keeps the wrong one.
        if (position % 2 == 0) {
            ((LinearLayout) convertView.findViewById(R.id.llMain)).setBackgroundColor(context.getResources().getColor(R.color.dividerLight));
        } else {
            ((LinearLayout) convertView.findViewById(R.id.llMain)).setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
