/*
 * Renders each SpendingModel as a row_spending row with name, deal name, formatted date and
 * amount, giving rows alternating background colours by position. A view is inflated only when the
 * ListView supplies no recycled row.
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

import com.solmelor.models.SpendingModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.List;

public class SpendingListAdapter extends ArrayAdapter<SpendingModel> {

    Context context;
    AppSharedPref pref;

    public SpendingListAdapter(Context context, int resource, List<SpendingModel> objects) {
        super(context, resource, objects);

        this.context = context;
        pref = AppSharedPref.getInstance();

    }


    /**
     * The amount puts currency first, for example 'USD 20.0', where the detail list puts it after
     * the amount.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpendingModel spendingModel = getItem(position);

        // Recycled rows are reused as they are, so every field and the background below are
        // rewritten for each position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.row_spending, parent, false);

        }

        // Alternate row background colours
        if (position % 2 == 0) {
            ((LinearLayout) convertView.findViewById(R.id.llMain)).setBackgroundColor(context.getResources().getColor(R.color.dividerLight));
        } else {
            ((LinearLayout) convertView.findViewById(R.id.llMain)).setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(spendingModel.getName());
        ((TextView) convertView.findViewById(R.id.tvSummary)).setText(spendingModel.getDealName());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(Utils.getFormattedDate(spendingModel.getDated()));
        ((TextView) convertView.findViewById(R.id.tvAmount)).setText(spendingModel.getCurrency() + " " + spendingModel.getAmount());

        // Because the background is set on every call, a recycled row never keeps its old colour:
        // positions 0 and 2 get dividerLight, and positions 1 and 3 get white.
        return convertView;
    }
}
