/*
 * Shows offers in a RecyclerView, with one item_offer row per offer showing its shopping points,
 * deal text and banner image. onBindViewHolder reads the offer at the bound position and passes
 * each value through a ViewHolder setter. It then installs a click handler that hands the view,
 * the offer and the position to the ItemClickListener given at construction. The offer list is
 * kept by reference, so the RecyclerView sees later changes to it only after the caller notifies
 * the adapter.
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
import com.solmelor.models.OfferModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {
    private static final String TAG = "OfferAdapter";

    /**
     * Not copied; a null list is allowed and counts as zero rows in getItemCount.
     */
    private List<OfferModel> mOffers;
    /**
     * May be null; the click handler checks it before each call.
     */
    private final ItemClickListener mClickListener;
    private Context mContext;

    public OfferAdapter(Context context, List<OfferModel> offers, ItemClickListener itemClickListener) {
        this.mContext = context;
        this.mOffers = offers;
        this.mClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_offer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final OfferModel item = mOffers.get(position);
        Log.d(TAG, "onBindViewHolder: position: " + position + ", isOnSite: " + item.isOnSide());
        // If the points value has a fraction, the (int) cast drops it toward zero, so 12.9 shows
        // as "Shopping Points: 12".
        holder.setPointsTv("Shopping Points: " + (int) item.getPurchasePoints());
        holder.setDealOffer(item.getDealOffer());
        // The banner value is a path appended to a fixed host prefix, not a full URL.
        holder.setBanner("https://apps.offers.example" + item.getBanner());
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a recycled view reports the offer it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // position is the value captured at bind time, not a fresh adapter position.
                    mClickListener.itemClicked(view, item, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mOffers == null ? 0 : mOffers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mOfferBannerIv;
        private TextView mPointsTv;
        private TextView mDealOfferTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mOfferBannerIv = itemView.findViewById(R.id.ivOfferBanner);
            mPointsTv = itemView.findViewById(R.id.tvPoints);
            mDealOfferTv = itemView.findViewById(R.id.tvDealOffer);
        }

        void setPointsTv(String value) {
            mPointsTv.setText(value);
        }

        void setDealOffer(String value) {
            mDealOfferTv.setText(value);
        }

        /**
         * Glide shows the placeholder drawable until the image arrives and loads through the
         * adapter's context.
         */
        void setBanner(String imageUrl) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                    .into(mOfferBannerIv);
        }

        public ImageView getImageView() {
            return mOfferBannerIv;
        }
    }

    /**
     * Receives the tapped row view, its offer and the bound position.
     */
    public interface ItemClickListener {
        void itemClicked(View view, OfferModel offerModel, int position);
    }
}
