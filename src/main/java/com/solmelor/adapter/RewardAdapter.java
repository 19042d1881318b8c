/*
 * Binds PriceModel items to item_reward rows, showing each item's currency and reward value in two
 * text views.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmelor.models.PriceModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class RewardAdapter extends ArrayAdapter<PriceModel> {

    Context context;

    public RewardAdapter(@NonNull Context context, int resource, @NonNull List<PriceModel> objects) {
        super(context, resource, objects);
        this.context = context;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to hand over.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_reward, parent, false);
        }

        // Reads from the list passed to the constructor. The reward text gets a leading space, so
        // a reward of 50 shows as " 50" beside the currency.
        PriceModel item = getItem(position);

        ((TextView) convertView.findViewById(R.id.tvCurrency)).setText(item.currency);

        ((TextView) convertView.findViewById(R.id.tvReward)).setText(" " + item.reward);


        return convertView;
    }
}
