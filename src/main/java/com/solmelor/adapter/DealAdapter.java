/*
 * Shows promo deals in a RecyclerView, one card per PromoModel, with a banner, a like icon, the
 * offer text, the first place's address and the first price. mItems is the list on screen. The
 * filter saves it into filterList on first use and then swaps mItems for filtered lists, so
 * filterList holds the full set while a filter is active. addData, removeData and clearData change
 * mItems and copy each change into filterList whenever the two are different lists. notify
 * replaces the content and resets filterList, and item and like taps go to the two listeners given
 * at construction.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.PlaceModel;
import com.solmelor.models.PriceModel;
import com.solmelor.models.PromoModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.ViewHolder> implements Filterable {
    private static final String TAG = "DealAdapter";
    /**
     * Set only through the second constructor; true otherwise.
     */
    public boolean isShowDistance = true;
    AppSharedPref pref;
    Context context;
    /**
     * The list currently displayed: at first the caller's own list, after filtering the list the
     * filter built.
     */
    private List<PromoModel> mItems;
    private final OnItemClickListener listener;
    private final OnLikeClickListener onLikeClickListener;
    /**
     * Full list kept while a filter is active; null until the first filter run and again after
     * notify.
     */
    private List<PromoModel> filterList;
    private int position;

    /**
     * The caller's list is stored by reference, so addData, removeData, clearData and notify
     * change that same list object.
     */
    public DealAdapter(Context context, List<PromoModel> mItems, OnItemClickListener listener, OnLikeClickListener onLikeClickListener) {
        this.mItems = mItems;
        this.listener = listener;
        this.onLikeClickListener = onLikeClickListener;
        this.context = context;
        pref = AppSharedPref.getInstance();
    }

    /**
     * Same as the first constructor, plus an explicit isShowDistance.
     */
    public DealAdapter(Context context, boolean isShowDistance, List<PromoModel> mItems, OnItemClickListener listener, OnLikeClickListener onLikeClickListener) {
        this.mItems = mItems;
        this.listener = listener;
        this.onLikeClickListener = onLikeClickListener;
        this.context = context;
        pref = AppSharedPref.getInstance();
        this.isShowDistance = isShowDistance;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one item_deal_new layout, so a single view type is enough.
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deal_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DealAdapter.ViewHolder holder, int position) {
        holder.bind(mItems.get(position), listener, onLikeClickListener);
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

    @Override
    public Filter getFilter() {
        return new Filter() {
            //Automatic on background thread
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the Filter's worker thread. Once filterList is set, later calls search
                // that full list, not the last result. A promo matches when its country,
                // lowercased and trimmed, contains the lowercased, trimmed query: " IN " matches
                // both "India" and "Finland".
                FilterResults filterResults = new FilterResults();
                List<PromoModel> tempList = new ArrayList<>();

                //if filterList is null, filterList = fullList
                if (filterList == null)
                    filterList = mItems;

                //search content in filterList
                if (charSequence != null) {
                    if (filterList != null & filterList.size() > 0) {
                        for (PromoModel promo : filterList) {
                            if (promo.getCountry().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                                tempList.add(promo);
                            }
                        }
                    }
                    // A null query leaves values null, which publishResults reads as a request for
                    // the full list.
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Runs on the main thread. A null result restores filterList. Otherwise the
                // filtered ArrayList becomes mItems, so positions and getItem then refer to the
                // filtered rows.
                mItems = filterResults.values == null ? filterList : (ArrayList<PromoModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The position is in the displayed list, which may be filtered.
     */
    public PromoModel getItem(int adapterPosition) {
        return mItems.get(adapterPosition);
    }

    /**
     * Inserts into the shown list. While filtered, the promo also goes into the full list just
     * before the item that now follows it, or at the end if there is none or it is not found.
     * Example: shown [B, D], full [A, B, C, D]; addData(X, 1) gives shown [B, X, D], next =
     * indexOf(D) = 3, full [A, B, C, X, D].
     */
    public void addData(PromoModel promo,int position) {
        mItems.add(position,promo);
        if (filterList != null && filterList != mItems) {
            int next = position + 1 < mItems.size() ? filterList.indexOf(mItems.get(position + 1)) : -1;
            filterList.add(next >= 0 ? next : filterList.size(), promo);
        }
        notifyItemInserted(position);
    }

    /**
     * Removes by position from the shown list. While filtered, it also removes the same promo from
     * the full list, the first equal element as List.remove(Object) finds it.
     */
    public void removeData(int adapterPosition) {
        PromoModel removed = mItems.remove(adapterPosition);
        if (filterList != null && filterList != mItems) {
            filterList.remove(removed);
        }
        notifyItemRemoved(adapterPosition);
    }

    public void clearData() {
        // The count is read before the loop because mItems shrinks as it runs. An empty list sends
        // no notification.
        int previous = mItems.size();
        if (previous > 0) {
            // Removing from the front one at a time lets each removed promo also be taken out of
            // the full list.
            for (int i = 0; i < previous; i++) {
                PromoModel removed = mItems.remove(0);
                if (filterList != null && filterList != mItems) {
                    filterList.remove(removed);
                }
            }
            notifyItemRangeRemoved(0, previous);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(PromoModel promo);
    }

    public interface OnLikeClickListener {
        void onLikeClick(PromoModel promo);
    }

    /**
     * A different list is copied into the current mItems object instead of being adopted, so
     * whoever shares that object sees the new content. The same list, or no current list, is
     * simply adopted. Clearing filterList makes the next filter treat the new content as the full
     * list.
     */
    public void notify(List<PromoModel> mItems) {
        if (this.mItems != null && this.mItems != mItems) {
            this.mItems.clear();
            this.mItems.addAll(mItems);
        } else {
            this.mItems = mItems;
        }
        filterList = null;
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's views once per inflated view and fills them from a PromoModel on each
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDealDescription, tvDealAddress,tvDealDiscountPercentage, tvActualPrice,tvFinalPrice;
        ImageView imageView , ivLike;
        View rootView;

        ViewHolder(View itemView) {
            super(itemView);
            tvDealDescription = itemView.findViewById(R.id.tvDealDescription);
            tvDealAddress = itemView.findViewById(R.id.tvDealAddress);
            tvDealDiscountPercentage = itemView.findViewById(R.id.tvDealDiscountPercentage);
            tvActualPrice = itemView.findViewById(R.id.tvActualPrice);
            tvFinalPrice = itemView.findViewById(R.id.tvFinalPrice);
            imageView = itemView.findViewById(R.id.imageView);
            ivLike = itemView.findViewById(R.id.ivLike);
            this.rootView = itemView;
        }

        public void bind(PromoModel item, final OnItemClickListener listener, final OnLikeClickListener onLikeClickListener) {
            Log.d(TAG, "bind: position: " + getAdapterPosition());
            // The banner path from the model is appended to a fixed host to form the URL Glide
            // loads.
            String bannerUrl = "https://apps.promo-host.example" + item.getBanner();
            Log.d(TAG, "bind: bannerUrl: " + bannerUrl);
            // A half-resolution thumbnail shows first and the placeholder covers the wait. The
            // size comes from the ImageView's current width and height, and skipMemoryCache(true)
            // keeps these images out of Glide's memory cache.
            Glide.with(context)
                    .load(bannerUrl)
                    .thumbnail(0.5f)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_jj_shopping_placeholder)
                            .override(imageView.getWidth(), imageView.getHeight())
                            .skipMemoryCache(true))
                    .into(imageView);

            // The like icon is set on every bind, so a recycled holder never keeps another card's
            // state.
            if (item.isLike()){
                Glide.with(context).load(R.mipmap.fav_fill).into(ivLike);
            } else {
                Glide.with(context).load(R.mipmap.fav_empty).into(ivLike);
            }

            String dealDescription = item.getDealOffer();
            // Text is cleared first, so a recycled holder shows no previous card's text if this
            // value is null or empty.
            tvDealDescription.setText("");
            if (dealDescription != null && !dealDescription.isEmpty()) {
                Log.v(TAG, "bind: position: "+getAdapterPosition()+", dealDescription: "+ dealDescription);
                tvDealDescription.setText(dealDescription);
            }
            tvDealAddress.setText("");
            if (item.getPlaces()!=null && !item.getPlaces().isEmpty()) {
                // Only the first place's address is shown; with no places the text stays empty.
                PlaceModel placeModel = item.getPlaces().get(0);
                String address = placeModel.getPlaceAddress();
                if (address != null && !address.isEmpty()) {
                    Log.v(TAG, "bind: position: "+getAdapterPosition()+", dealAddress: "+ address);
                    tvDealAddress.setText(placeModel.getPlaceAddress());
                }
            }
            setTextViews(item);
            // A tap flips the model's like flag first, so the listener receives the new value.
            // Then every row is redrawn and bind picks the matching icon.
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isLike()){
                        item.setLike(false);
                    } else {
                        item.setLike(true);
                    }
                    onLikeClickListener.onLikeClick(item);
                    notifyDataSetChanged();
                }
            });
            // Listeners are replaced on each bind, so a recycled holder always reports the promo
            // it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

        private void setTextViews(PromoModel item) {
            Log.d(TAG, "setTextViews: position: " + getAdapterPosition());
            // Uses only the first price entry. With no prices the percent view is hidden, and
            // it is shown again when prices exist.
            if (item.getPrices().size()>0) {
                tvDealDiscountPercentage.setVisibility(View.VISIBLE);
                float actualPrice = item.getPrices().get(0).actual_price;
                float finalPrice = item.getPrices().get(0).final_price;
                // Equals (final - actual) / actual * 100, truncated toward zero: actual 100.00 and
                // final 80.00 give (80 - 100) / 100 * 100 = -20, shown as "-20%".
                int percentSaved = (int) (((finalPrice - actualPrice) / actualPrice) * 100);
                tvDealDiscountPercentage.setText(Integer.toString(percentSaved)+"%");
                Log.v(TAG, "bind: position: "+getAdapterPosition()+", dealDiscount: "+ percentSaved);
                // Locale.US keeps the decimal separator a dot; each price shows as the currency
                // text, a space, then two decimals, so 80 becomes "<currency> 80.00".
                tvActualPrice.setText(item.getPrices().get(0).currency + " " + String.format(Locale.US,"%.2f", actualPrice));
                tvFinalPrice.setText(item.getPrices().get(0).currency + " " + String.format(Locale.US,"%.2f", finalPrice));
                // Equal prices hide the old price. Otherwise it is shown with the strike-through
                // flag OR-ed into its existing paint flags.
                if (item.getPrices().get(0).actual_price == item.getPrices().get(0).final_price) {
                    tvActualPrice.setVisibility(View.GONE);
                } else {
                    tvActualPrice.setVisibility(View.VISIBLE);
                    tvActualPrice.setPaintFlags(tvActualPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                }

            } else {
                tvDealDiscountPercentage.setVisibility(View.GONE);
            }
        }

        /**
         * Applies strikethrough and the orange colour over the whole string as spans on a
         * spannable text buffer, instead of a paint flag.
         */
        private void multiLineStrikeThrough(TextView txtPlaceName, String name) {
            txtPlaceName.setText(name, TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) txtPlaceName.getText();
            spannable.setSpan(new StrikethroughSpan(), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange)), 0, name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
