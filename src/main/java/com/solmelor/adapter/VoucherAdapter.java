/*
 * Displays VoucherModel entries in a RecyclerView with the deal offer, merchant name, first price,
 * distance and a banner image loaded through Glide. A tap on a row goes to the OnItemClickListener
 * from the constructor. onBindViewHolder hands each item to ViewHolder.bind, which uses the
 * context kept by the outer adapter to start the Glide load. The backing list is the caller's
 * list, held by reference.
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
import com.solmelor.models.PriceModel;
import com.solmelor.models.VoucherModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.List;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> {

    private static final String TAG = "VoucherAdapter";
    private List<VoucherModel> mItems;
    private int position;
    Context context;
    AppSharedPref pref;

    /**
     * Final and set once in the constructor, so every row reports to the same listener.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(VoucherModel item);
    }


    public VoucherAdapter(Context context, List<VoucherModel> theList, OnItemClickListener listener) {
        mItems = theList;
        this.listener = listener;
        this.context = context;
        pref = AppSharedPref.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucher, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position comes from the RecyclerView and indexes mItems directly, so it must stay in
        // step with getItemCount.
        holder.bind(mItems.get(position), listener);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * index must be within the backing list, or List.get throws.
     */
    public VoucherModel getItem(int index) {
        return mItems.get(index);
    }

    /**
     * A single view type means every holder is built from item_voucher and can be reused for any
     * item.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDealOffer, tvAddress, tvType, tvDistance;
        ImageView imageView;
        /**
         * Holds the inflated row, which is the same view the base class exposes as itemView.
         */
        View rootView;

        ViewHolder(View v) {
            super(v);

            tvDealOffer = (TextView) v.findViewById(R.id.tvDealOffer);
            tvAddress = (TextView) v.findViewById(R.id.tvAddress);
            tvType = (TextView) v.findViewById(R.id.tvType);
            tvDistance = (TextView) v.findViewById(R.id.tvDistance);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            rootView = v;

        }

        public void bind(final VoucherModel item, final OnItemClickListener listener) {
            tvDealOffer.setText(item.getDealOffer());
            tvAddress.setText(item.getMerchantName());
            // Only the first price is shown, cast to PriceModel; for prices [{EUR, 9.99}, {EUR,
            // 12}] the text is 'EUR 9.99', and an empty list clears the text so a recycled row
            // keeps no stale price.
            if (item.getPrices().size() > 0) {
                tvType.setText(((PriceModel) item.getPrices().get(0)).currency + " " + ((PriceModel) item.getPrices().get(0)).final_price);
            } else {
                tvType.setText("");
            }
            tvDistance.setText(item.getDistance());
            // The banner path is appended to a fixed base URL; Glide shows the shopping
            // placeholder while loading and replaces any earlier request on this recycled
            // ImageView.
            Glide.with(context).load("https://cdn.shopapp.example" + item.getBanner())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder)).into(imageView);

            // The listener is replaced at every bind, so a tap always reaches the item currently
            // shown in the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
