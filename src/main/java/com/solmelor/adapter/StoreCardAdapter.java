/*
 * Binds CardModel items to row_store_card rows, loading each card image with Glide from a fixed
 * base URL plus the card's image path and showing the card name and an expiry label. Cards whose
 * type equals "merchant", ignoring case, also show up to two reward amounts from their rewards
 * list and use a shopping placeholder. All other cards use a grey rounded placeholder and clear
 * both amount views.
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
import com.solmelor.models.PriceModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.List;

public class StoreCardAdapter extends ArrayAdapter<CardModel> {

    Context context;
    AppSharedPref pref;

    public StoreCardAdapter(Context context, int resource, List<CardModel> objects) {
        super(context, resource, objects);

        this.context = context;
        pref = AppSharedPref.getInstance();

    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardModel storeCardModel = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.row_store_card, parent, false);

        }
        // Looked up once because every branch below sets its visibility, so a recycled row never
        // keeps a second amount from an earlier card.
        final TextView tvAmount2 = (TextView) convertView.findViewById(R.id.tvAmount2);
        // The comparison ignores case, so 'Merchant' and 'MERCHANT' also take this branch; a null
        // card type would throw here.
        if (storeCardModel.getCardType().equalsIgnoreCase("merchant")) {
            // Glide shows the placeholder until the image arrives and replaces any earlier request
            // still bound to this recycled ImageView.
            Glide.with(context).load("https://cdn.shopapp.example" + storeCardModel.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                    .into((ImageView) convertView.findViewById(R.id.imageView));
            // Reward entries are cast to PriceModel: with rewards [{USD, 5}, {EUR, 4}] the row
            // shows 'USD 5' and 'EUR 4'; with one entry the second line is hidden; entries after
            // the second are never shown.
            if (storeCardModel.getRewards().size() > 0) {
                ((TextView) convertView.findViewById(R.id.tvAmount)).setText(((PriceModel) storeCardModel.getRewards().get(0)).currency + " " + ((PriceModel) storeCardModel.getRewards().get(0)).reward);
                if (storeCardModel.getRewards().size() > 1) {
                    tvAmount2.setText(((PriceModel) storeCardModel.getRewards().get(1)).currency + " " + ((PriceModel) storeCardModel.getRewards().get(1)).reward);
                    tvAmount2.setVisibility(View.VISIBLE);
                } else {
                    tvAmount2.setVisibility(View.GONE);
                }
            } else {
                ((TextView) convertView.findViewById(R.id.tvAmount)).setText("");
                // With no rewards, the first amount is cleared rather than left with a recycled
                // value.
                tvAmount2.setVisibility(View.GONE);
            }
        } else {
            Glide.with(context).load("https://cdn.shopapp.example" + storeCardModel.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.bg_grey_fill_rounded_corners))
                    .into((ImageView) convertView.findViewById(R.id.imageView));
            ((TextView) convertView.findViewById(R.id.tvAmount)).setText("");
            tvAmount2.setVisibility(View.GONE);

        }
        ((TextView) convertView.findViewById(R.id.tvCardName)).setText(storeCardModel.getName());
        ((TextView) convertView.findViewById(R.id.tvExpiryDate)).setText(context.getResources().getString(R.string.expiry) + " : " + Utils.getDate(storeCardModel.getExpiry()));


        // Name and expiry are set for every card type, with the expiry prefixed by the localized
        // expiry string and ' : '.
        return convertView;
    }
}
