/*
 * Shows promos in a RecyclerView as cards with the deal offer text and a banner image, and passes
 * row taps to the listener given at construction. The list passed in is kept by reference, and
 * onBindViewHolder and getItem both index straight into it.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.PromoModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.List;

public class NewPromoAdapter extends RecyclerView.Adapter<NewPromoAdapter.ViewHolder> {
    private static final String TAG = "NewPromoAdapter";
    AppSharedPref pref;
    Context context;
    private List<PromoModel> mItems;
    private final OnItemClickListener listener;
    private List<PromoModel> filterList;
    private int position;

    public NewPromoAdapter(Context context, List<PromoModel> mItems, OnItemClickListener listener) {
        this.mItems = mItems;
        this.listener = listener;
        this.context = context;
        pref = AppSharedPref.getInstance();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single item_promo_new layout.
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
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
     * Returns the promo at the given position of the stored list.
     */
    public PromoModel getItem(int position) {
        return mItems.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(PromoModel promo);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDistance, tvType, tvAddress, tvDealOffer;
        ImageView ivPromo;
        View rootView;

        ViewHolder(View itemView) {
            super(itemView);
            tvDealOffer = itemView.findViewById(R.id.tvDealOffer);
            ivPromo = itemView.findViewById(R.id.ivPromo);
            rootView = itemView;
        }

        /**
         * The offer text is set straight from the model on each bind, so a recycled holder always
         * shows the current promo's text.
         */
        public void bind(PromoModel item, OnItemClickListener listener) {
            tvDealOffer.setText(item.getDealOffer());
            // The banner path is appended to a fixed host to make the URL.
            String bannerUrl = "https://apps.promo-host.example" + item.getBanner();
            Log.d(TAG, "bind: bannerUrl: "+bannerUrl);
            // Shows a placeholder while loading, asks for the ImageView's current width and
            // height, centre-crops to fill it and keeps the result out of Glide's memory cache.
            Glide.with(context).load(bannerUrl).apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder).override(ivPromo.getWidth(), ivPromo.getHeight()).centerCrop().skipMemoryCache(true)).into(ivPromo);
            // The listener is replaced on each bind, so a recycled holder reports the promo it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
