/*
 * Shows a read-only list of redeemed offers, with one item_redemption_history row per offer
 * showing shopping points, deal text, banner and redemption date. onBindViewHolder reads the offer
 * at the bound position and passes each value through a ViewHolder setter, in the same way as
 * OfferAdapter but with no click handling.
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

public class RedemptionHistoryAdapter extends RecyclerView.Adapter<RedemptionHistoryAdapter.ViewHolder> {
    private static final String TAG = "RedemptionHistoryAdapter";

    /**
     * Not copied; a null list is allowed and counts as zero rows.
     */
    private List<OfferModel> mOffers;
    private Context mContext;

    public RedemptionHistoryAdapter(Context context, List<OfferModel> offers) {
        this.mContext = context;
        this.mOffers = offers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_redemption_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: position: " + position);
        final OfferModel item = mOffers.get(position);
        // If the points value has a fraction, the (int) cast drops it, so 7.5 shows as "Shopping
        // Points: 7".
        holder.setPointsTv("Shopping Points: " + (int) item.getPurchasePoints());
        holder.setDealOffer(item.getDealOffer());
        // The banner value is a path appended to a fixed host prefix.
        holder.setBanner("https://apps.offers.example" + item.getBanner());
        // The date string is shown as the model returns it; no formatting happens here.
        holder.setRedeemDated(item.getDateFormated());

    }

    @Override
    public int getItemCount() {
        return mOffers == null ? 0 : mOffers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mOfferBannerIv;
        private TextView mPointsTv, mDealOfferTv, mRedeemDatedTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mOfferBannerIv = itemView.findViewById(R.id.ivOfferBanner);
            mPointsTv = itemView.findViewById(R.id.tvPoints);
            mDealOfferTv = itemView.findViewById(R.id.tvDealOffer);
            mRedeemDatedTv = itemView.findViewById(R.id.tvRedeemDated);
        }

        void setPointsTv(String value) {
            mPointsTv.setText(value);
        }

        void setDealOffer(String value) {
            mDealOfferTv.setText(value);
        }

        void setRedeemDated(String value) {
            mRedeemDatedTv.setText(value);
        }

        /**
         * The placeholder drawable shows until Glide finishes loading into the banner view.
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
}
