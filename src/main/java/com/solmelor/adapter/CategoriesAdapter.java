/*
 * Shows CategoryModel entries as name-and-icon tiles in a RecyclerView. ViewHolder.bind rewrites
 * the name so that an ampersand is followed by a line break, then displays it. It loads the
 * category image from the server through Glide, or a bundled icon when no path is set, and sends
 * row taps to the listener passed to the constructor.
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
import com.solmelor.models.CategoryModel;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private static final String TAG = "CategoriesAdapter";
    Context context;
    ArrayList<CategoryModel> categoryModels;
    /**
     * Invoked on each tile tap without a null check, so it must be non-null.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(CategoryModel categoryModel);
    }

    public CategoriesAdapter(Context context, ArrayList<CategoryModel> categoryModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bind(categoryModels.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryName;
        ImageView ivCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tvCategoryName);
            ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
        }

        public void bind(final CategoryModel model, final OnItemClickListener onItemClickListener) {

            // The change is written back into the model, so it stays in the list; the check for
            // "&\n" stops a rebind from adding a second break, e.g. "Food & Drink" becomes "Food
            // &\n Drink" once and then stays that way.
            if (model.getName().contains("&") && !model.getName().contains("&\n")) {
                model.setName(model.getName().replace("&", "&\n"));
            }
            Log.d(TAG, "bind: model.getName: " + model.getName());
            tvCategoryName.setText(model.getName());

            // Null and empty paths both go to the bundled icon below; otherwise the URL is the
            // fixed host followed by the stored path.
            if (model.getImage() != null && !model.getImage().isEmpty()) {
                String imageUrl = "https://apps.service.example" + model.getImage();
                Log.d(TAG, "bind: imageUrl: " + imageUrl);

                // An empty image string falls back to the bundled icon, replacing any recycled one.
                if (!model.getImage().isEmpty()) {
                    if ("https://apps.service.example".endsWith("/") && model.getImage().endsWith("/")) {
                        imageUrl = "https://apps.service.example" + model.getImage().substring(1, model.getImage().length());
                    }

                    Log.v(TAG, "bind: imageUrl: " + imageUrl);
                    // skipMemoryCache(true) keeps these bitmaps out of Glide's memory cache, so
                    // each bind reloads from the disk cache or the network; override() requests
                    // the view's current width and height.
                    Glide.with(context)
                            .load(imageUrl)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_jj_shopping_placeholder)
                                    .override(ivCategory.getWidth(), ivCategory.getHeight())
                                    .skipMemoryCache(true))
                            .into(ivCategory);
                }
            } else {
                // A null or empty image falls back to a bundled icon.
                Glide.with(context).load(R.drawable.ic_all_shop_name)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_jj_shopping_placeholder)
                                .override(ivCategory.getWidth(), ivCategory.getHeight())
                                .skipMemoryCache(true))
                        .into(ivCategory);
            }

            // A new listener is set on every bind, so a recycled holder reports the model it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(model);
                }
            });
        }
    }
}
