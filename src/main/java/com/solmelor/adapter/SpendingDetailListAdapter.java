/*
 * Fills each row of a SpendingModel list by reusing or inflating a row_spending_detail view and
 * writing the item name, place name, formatted date and amount with currency into its text views.
 * The spending type picks whether the row shows reward points or a visit count, and the other of
 * those two views is hidden.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmelor.models.SpendingModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.Utils;

import java.util.List;

public class SpendingDetailListAdapter extends ArrayAdapter<SpendingModel> {

    /**
     * Kept from the constructor so getView can get the layout inflater service from it.
     */
    Context context;

    public SpendingDetailListAdapter(Context context, int resource, List<SpendingModel> objects) {
        super(context, resource, objects);

        this.context = context;

    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem reads from the list given to the constructor, so position must lie within that
        // list's size.
        final SpendingModel spendingModel = getItem(position);

        // A recycled row arrives non-null and still holds text from an earlier item, so only a
        // fresh row is inflated; passing parent with attachToRoot false gives it the right layout
        // parameters without adding it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.row_spending_detail, parent, false);
        }


        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(spendingModel.getItemName());
        ((TextView) convertView.findViewById(R.id.tvSummary)).setText(spendingModel.getPlaceName());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(Utils.getFormattedDate(spendingModel.getDated()));

        // Types 0 and 1 both show reward points and hide the visit count, while type 2 shows the
        // visit count and hides the points; for amount 12.5, currency EUR, type 2 and visit count
        // 3 the row reads '12.5 EUR' and 'Visits: 3'.
        if (spendingModel.getSpendingType() == 0) {
            ((TextView) convertView.findViewById(R.id.tvRewardsPoint)).setText(spendingModel.getReward() + " Pts");
            ((TextView) convertView.findViewById(R.id.tvRewardsPoint)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tvVisitCount)).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.tvAmount)).setText(spendingModel.getAmount() + " " + spendingModel.getCurrency());
        } else if (spendingModel.getSpendingType() == 1) {
            ((TextView) convertView.findViewById(R.id.tvAmount)).setText(spendingModel.getAmount() + " " + spendingModel.getCurrency());
            ((TextView) convertView.findViewById(R.id.tvRewardsPoint)).setText(spendingModel.getReward() + " Pts");
            ((TextView) convertView.findViewById(R.id.tvRewardsPoint)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tvVisitCount)).setVisibility(View.GONE);
        } else if (spendingModel.getSpendingType() == 2) {
            ((TextView) convertView.findViewById(R.id.tvAmount)).setText(spendingModel.getAmount() + " " + spendingModel.getCurrency());
            ((TextView) convertView.findViewById(R.id.tvVisitCount)).setText("Visits: " + spendingModel.getVisitCount());
            ((TextView) convertView.findViewById(R.id.tvVisitCount)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tvRewardsPoint)).setVisibility(View.GONE);

        }


        return convertView;
    }
}
