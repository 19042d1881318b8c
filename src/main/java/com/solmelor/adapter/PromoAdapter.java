/*
 * Lists promotions in a RecyclerView and narrows them by country through a Filter. mItems is the
 * list on screen. The first filtering points filterList at the current mItems, and that list then
 * stays the unfiltered source: later queries always filter from it, and a null constraint restores
 * it. addData, removeData and clearData edit mItems in place and send item-level change
 * notifications. Row taps go to the OnItemClickListener given at construction.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.PromoModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder>
        implements Filterable {

    private static final String TAG = "PromoAdapter";
    /**
     * Holds either the caller's list or a filter result list; add, remove and clear act on
     * whichever is current.
     */
    private List<PromoModel> mItems;
    private final OnItemClickListener listener;
    /**
     * Stays null until the first filtering sets it to the mItems of that moment; it is not
     * reassigned afterwards.
     */
    private List<PromoModel> filterList;
    private int position;
    Context context;
    AppSharedPref pref;

    public PromoAdapter(Context context, List<PromoModel> items, OnItemClickListener listener) {
        mItems = items;
        this.listener = listener;
        this.context = context;
        pref = AppSharedPref.getInstance();
    }

    @Override
    public PromoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_promo, parent, false);
        return new PromoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.bind(mItems.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // Has no null check, so the list given to the constructor must not be null.
        return mItems.size();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnItemClickListener {
        void onItemClick(PromoModel promoModel);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                final FilterResults results = new FilterResults();
                final List<PromoModel> filteredList = new ArrayList<PromoModel>();

                // Captures the source list only once, so later queries still filter the full list
                // even after mItems has become a filtered copy.
                if (filterList == null) {
                    filterList = mItems;
                }
                // A null constraint leaves results.values null, and publishResults then restores
                // the unfiltered list.
                if (constraint != null) {
                    if (filterList != null & filterList.size() > 0) {
                        for (final PromoModel mWords : filterList) {
                            // Case-insensitive substring match on the trimmed country: the
                            // constraint " th " matches "Thailand". An empty constraint matches
                            // every item because contains("") is true.
                            if (mWords.getCountry().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())) {
                                filteredList.add(mWords);
                            }
                        }
                    }
                    // When nothing matches this is an empty list, so the screen shows no rows
                    // rather than the full list.
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so mItems is swapped only here.
                if (results.values == null) {
                    mItems = filterList;
                } else {
                    // The cast holds because performFiltering always puts an ArrayList in
                    // results.values.
                    mItems = (ArrayList<PromoModel>) results.values;
                }
                notifyDataSetChanged();
            }

        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDealOffer, tvAddress, tvType, tvDistance;
        ImageView imageView;
        View rootView;

        ViewHolder(View itemView) {
            super(itemView);
            tvDealOffer = itemView.findViewById(R.id.tvDealOffer);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvType = itemView.findViewById(R.id.tvType);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            imageView = itemView.findViewById(R.id.imageView);
            rootView = itemView;
        }

        public void bind(final PromoModel item, final OnItemClickListener listener) {
            tvDealOffer.setText(item.getDealOffer());
            tvAddress.setText(item.getMerchantName());
            // The type label is fixed for every row.
            tvType.setText("PROMO");
            tvDistance.setText(item.getDistance());
            // The banner value is a path appended to a fixed host prefix; the placeholder shows
            // until Glide finishes loading.
            Glide.with(context).load("https://apps.offers.example" + item.getBanner())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                    .into(imageView);
            // The listener is called without a null check, so a non-null one must be supplied at
            // construction.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });
        }
    }


    public PromoModel getItem(int position) {
        return mItems.get(position);
    }

    public void addData(PromoModel itemModel, int index) {
        // index must be between 0 and the current size, or List.add throws. notifyItemInserted
        // lets RecyclerView update only that row.
        mItems.add(index, itemModel);
        notifyItemInserted(index);
    }

    public void removeData(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes from the currently displayed list, which may be a filter result rather than the
     * caller's list.
     */
    public void clearData() {
        int size = mItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Always removes index 0, size times, then sends one range notification; for 3
                // items it removes three times and notifies (0, 3).
                mItems.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so all holders come from item_promo.
        return 0;
    }
}
