/*
 * Binds a banner carousel of AdsModel items: each row gets an optional title, a colored gradient
 * overlay chosen by its position, and a remote image loaded with Glide. onBindViewHolder passes
 * the item and the single click listener to ViewHolder.bind. bind also reads mItems.size() to pick
 * the overlay, so the list must be current when rows bind.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.AdsModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ViewHolder> {

    private static final String TAG = "AdsAdapter";
    Context context;
    private List<AdsModel> mItems;
    /**
     * Called on every row tap without a null check, so callers must pass a non-null listener.
     */
    private final OnItemClickListener listener;

    public AdsAdapter(Context context, List<AdsModel> items, OnItemClickListener listener) {
        this.mItems = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public AdsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads, parent, false);
        return new AdsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdsAdapter.ViewHolder holder, int position) {
        holder.bind(mItems.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface OnItemClickListener {
        void onItemClick(AdsModel item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView bannerImage, ivBannerOverlay;
        TextView bannerTitle;
        View bannerSeparator;

        ViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.bannerImage);
            ivBannerOverlay = (ImageView) itemView.findViewById(R.id.ivBannerOverlay);
            bannerTitle = (TextView) itemView.findViewById(R.id.bannerTitle);
            bannerSeparator = (View) itemView.findViewById(R.id.bannerSeparator);
            this.rootView = itemView;
        }

        void bind(final AdsModel item, final OnItemClickListener listener) {
            // A null title and an empty title are treated the same; both take the else branch.
            if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                bannerTitle.setVisibility(View.VISIBLE);
                bannerSeparator.setVisibility(View.VISIBLE);
                bannerTitle.setText(item.getTitle());
            } else {
                // The visible branch sets the separator back to VISIBLE, so a recycled
                // holder shows it again.
                bannerSeparator.setVisibility(View.GONE);
                bannerTitle.setVisibility(View.GONE);
            }

            // odd positions blue; a trailing item in an odd-sized list green; the rest orange
            if (getAdapterPosition() % 2 != 0) {
                Log.i(TAG, "bind: position: " + getAdapterPosition() + ", blue gradient");
                ivBannerOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_carousel_blue_gradient));
            } else {
                if (getAdapterPosition() == mItems.size() - 1 && mItems.size() % 2 != 0) {
                    Log.i(TAG, "bind: position: " + getAdapterPosition() + ", orange gradient");
                    ivBannerOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_carousel_green_gradient));
                } else {
                    Log.i(TAG, "bind: position: " + getAdapterPosition() + ", orange gradient");
                    ivBannerOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_carousel_orange_gradient));
                }
            }

            // The image field is appended straight to the fixed host string, so it is expected to
            // start with the path; a null value would become the text null in the URL.
            String imageUrl ="https://apps.service.example" + item.getImage();
            Log.d(TAG, "bind: imageUrl: " + imageUrl);
            // The placeholder shows until the download finishes, or if it fails, and into() also
            // cancels any earlier load on this recycled ImageView.
            Glide.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.deal_detail_place_holder))
                    .into(bannerImage);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

        }
    }
}
