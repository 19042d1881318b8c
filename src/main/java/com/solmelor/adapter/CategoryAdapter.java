/*
 * Lists merchants in a RecyclerView with a name, a distance, a profile image and a like icon. bind
 * fills each row from a MerchantModel, loading the remote image or a placeholder through Glide,
 * and picks the filled or empty heart from isLike(). Tapping the heart calls the like listener and
 * then redraws every row, while tapping the row calls the item listener. notify(ArrayList) swaps
 * in new data and redraws.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.MerchantModel;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public static final String TAG = "CategoryAdapter";
    Context context;
    ArrayList<MerchantModel> merchantArrayList;
    OnItemClickListener onItemClickListener;
    /**
     * Both listeners are called without null checks, so callers must supply non-null ones.
     */
    OnLikeClickListener onLikeClickListener;

    public interface OnItemClickListener {
        void onItemClick(MerchantModel merchantModel);
    }

    public interface OnLikeClickListener {
        void onLikeClick(MerchantModel merchantModel);
    }

    public CategoryAdapter(Context context, ArrayList<MerchantModel> merchantArrayList, OnItemClickListener onItemClickListener, OnLikeClickListener onLikeClickListener) {
        this.context = context;
        this.merchantArrayList = merchantArrayList;
        this.onItemClickListener = onItemClickListener;
        this.onLikeClickListener = onLikeClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(merchantArrayList.get(position), onItemClickListener, onLikeClickListener);
    }

    @Override
    public int getItemCount() {
        return merchantArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDistance;
        ImageView imageView, ivLike;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            ivLike = (ImageView) itemView.findViewById(R.id.ivLike);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void bind(final MerchantModel model, final OnItemClickListener onItemClickListener, final OnLikeClickListener onLikeClickListener) {
            Log.d(TAG, "bind: position: " + getAdapterPosition());

            tvTitle.setText(model.getName());
            tvDistance.setText(model.getDistance());

            // Null and empty paths both take the else branch; with a path, the URL is the fixed
            // host followed by that path.
            if (model.getProfileImage() != null && !model.getProfileImage().isEmpty()) {
                String merchantProfileImageUrl = "https://apps.service.example" + model.getProfileImage();
                Log.d(TAG, "bind: merchantName: " + model.getName() + ", position: " + getAdapterPosition() + ", merchantProfileImageUrl: " + merchantProfileImageUrl);

                Glide.with(context).load(merchantProfileImageUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_jj_shopping_placeholder)
                                .override(imageView.getWidth(), imageView.getHeight())
                                .skipMemoryCache(true))
                        .into(imageView);

            } else {
                Log.d(TAG, "bind: merchantName: " + model.getName() + ", position: " + getAdapterPosition() + ", No image");
                // Loading the placeholder through Glide also replaces any remote request started
                // for a previous merchant on this recycled view.
                Glide.with(context).load(R.drawable.ic_jj_shopping_placeholder).into(imageView);
            }

            // Both states load an icon, so a recycled row never keeps the previous merchant's
            // heart.
            if (model.isLike()) {
                Glide.with(context).load(R.mipmap.fav_fill_small).into(ivLike);
            } else {
                Glide.with(context).load(R.mipmap.fav_empty_small).into(ivLike);
            }

            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClickListener.onLikeClick(model);
                    // Runs after the listener returns, so any change it makes to the model's like
                    // flag or to the list is redrawn at once; a change made later, e.g. after a
                    // network reply, needs its own refresh.
                    notifyDataSetChanged();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(model);
                }
            });
        }
    }

    /**
     * Clears and refills the current list when it is a different object, so the list instance
     * handed in at construction keeps being updated; when the current list is null, the passed
     * list is adopted. models must be non-null in the refill case, because addAll dereferences it.
     */
    public void notify(ArrayList<MerchantModel> models) {
        if (merchantArrayList != null && merchantArrayList != models) {
            // If models is the same list object, it already holds the contents and is kept as is.
            merchantArrayList.clear();
            merchantArrayList.addAll(models);
        } else {
            merchantArrayList = models;
        }
        notifyDataSetChanged();

    }
}
