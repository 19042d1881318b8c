/*
 * Renders CardModel entries for a ListView or GridView through ArrayAdapter, choosing a grid or
 * list row layout from the isGrid flag given at construction. getView inflates a row only when no
 * recycled view is offered. It then picks the card image source by whether an image path exists
 * and whether the card type is ROPAY, sets the card name, and toggles an expiry marker.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.CardModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class CardListAdapter extends ArrayAdapter<CardModel> {

    Context context;
    /**
     * Fixed for the adapter's life, so every recycled convertView comes from the layout this flag
     * selected.
     */
    boolean isGrid;

    public CardListAdapter(Context context, int resource, List<CardModel> objects, boolean isGrid) {
        super(context, resource, objects);
        this.context = context;
        this.isGrid = isGrid;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardModel item = getItem(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isGrid) {
                convertView = layoutInflater.inflate(R.layout.row_grid_card, parent, false);
            } else {
                convertView = layoutInflater.inflate(R.layout.row_list_card, parent, false);
            }
        }

        // There are four cases. A path with ROPAY loads the remote image over the ROPAY artwork; a
        // path with another type uses the grey placeholder; no path with another type shows the
        // grey shape; no path with ROPAY falls to the else and shows the ROPAY artwork. The type
        // match ignores case, and getCardImg() and getCardType() must be non-null because both are
        // dereferenced.
        if (!item.getCardImg().isEmpty() && item.getCardType().equalsIgnoreCase("ROPAY")) {
            Glide.with(context)
                    .load("https://apps.service.example" + item.getCardImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ropay_card_grid))
                    .into(((ImageView) convertView.findViewById(R.id.ivCardList)));

        } else if (!item.getCardImg().isEmpty() && !(item.getCardType().equalsIgnoreCase("ROPAY"))) {
            Glide.with(context)
                    .load("https://apps.service.example" + item.getCardImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.bg_grey_fill_rounded_corners))
                    .into(((ImageView) convertView.findViewById(R.id.ivCardList)));

        } else if (item.getCardImg().isEmpty() && !(item.getCardType().equalsIgnoreCase("ROPAY"))) {
            Glide.with(context)
                    .load(R.drawable.bg_grey_fill_rounded_corners)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.bg_grey_fill_rounded_corners))
                    .into(((ImageView) convertView.findViewById(R.id.ivCardList)));
        } else {
            Glide.with(context)
                    .load(R.drawable.ropay_card_grid)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ropay_card_grid))
                    .into(((ImageView) convertView.findViewById(R.id.ivCardList)));
        }

        ((TextView) convertView.findViewById(R.id.tvCardName)).setText(item.getCardName());

        // A true status hides the marker and a false one shows it; both states are set on every
        // call, since convertView may carry the other one.
        if (item.isCardStatus()) {
            ((ImageView) convertView.findViewById(R.id.imageViewExpiry)).setVisibility(View.GONE);
        } else {
            ((ImageView) convertView.findViewById(R.id.imageViewExpiry)).setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
