/*
 * Shows one row_list_card row per MerchantModel, with the merchant name and a logo that Glide
 * loads from a fixed host plus the profile image path. Rows handed back as convertView are reused.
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
import com.solmelor.models.MerchantModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class MerchantListAdapter extends ArrayAdapter<MerchantModel> {
    Context context;
    boolean isGrid;

    public MerchantListAdapter(Context context, int resource, List<MerchantModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.isGrid = isGrid;
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantModel countryModel = getItem(position);
        // Only a missing convertView leads to a new inflate.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_list_card, parent, false);
        }
        // Loads the logo only when its path is not empty; otherwise the recycled view's
        // previous image is cleared.
        if (!countryModel.getProfileImage().isEmpty()) {
            Glide.with(context).load("https://apps.promo-host.example" + countryModel.getProfileImage()).into((ImageView) convertView.findViewById(R.id.ivCardList));
        } else {
            Glide.with(context).load((String) null).into((ImageView) convertView.findViewById(R.id.ivCardList));
        }
        ((TextView) convertView.findViewById(R.id.tvCardName)).setText(countryModel.getName());
        return convertView;
    }


}
