/*
 * Renders top-up payment choices as a single-choice list. Each row shows a title and an image, and
 * it shows a check icon when its index equals selectedPosition. Tapping a row stores its index in
 * selectedPosition and calls notifyDataSetChanged, so every visible row rebinds and only the
 * tapped row keeps the mark. selectedPosition is static, so all instances of the adapter share it;
 * -1 means no row is selected.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.TopUpModel;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

public class PaymentSelectionAdapter extends RecyclerView.Adapter<PaymentSelectionAdapter.ViewHolder> {
    /**
     * Holds a list index, not an item identity, so after the list is reordered or replaced it
     * marks whatever item now sits at that index.
     */
    public static int selectedPosition = -1;
    Context context;
    OnItemClickListener onItemClickListener;
    ArrayList<TopUpModel> topUpModelArrayList;

    public PaymentSelectionAdapter(Context context, ArrayList<TopUpModel> topUpModelArrayList) {
        this.context = context;
        this.topUpModelArrayList = topUpModelArrayList;
    }

    @Override
    public PaymentSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position is passed into bind so the row's click handler can store it as the
        // selection.
        holder.bind(topUpModelArrayList.get(position), onItemClickListener, position);
    }


    @Override
    public int getItemCount() {
        // Has no null check, so the list given to the constructor must not be null.
        return topUpModelArrayList.size();
    }


    public interface OnItemClickListener {
        void onItemClick(TopUpModel topUpModel);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imageView, ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            ivSelected = (ImageView) itemView.findViewById(R.id.ivSelected);
        }

        public void bind(TopUpModel topUpModel, OnItemClickListener listener, int position) {
            // Concatenating "" turns a null title into the text "null" instead of passing null to
            // setText.
            tvTitle.setText(topUpModel.getTitle() + "");
            Glide.with(context).load(topUpModel.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                    .into(imageView);

            // Both branches start a new load into ivSelected, so Glide replaces any request that
            // an earlier bind of this recycled row began for that view.
            if (selectedPosition == position)
                Glide.with(context).load(R.mipmap.approved_icon).into(ivSelected);
            else
                Glide.with(context).load("").into(ivSelected);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses a full refresh rather than a single-item notify because the previously
                    // selected row must also lose its mark, and its old index is not kept.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
