/*
 * Lists CountryModel entries in a RecyclerView, each row showing the country name and its code,
 * and passes the tapped item to an OnItemClickListener. The Filter from getFilter narrows mItems
 * to the entries whose country name contains the query. It keeps the first list it filtered in
 * filterList as the base for every later query. addData, removeData and clearData change whichever
 * list mItems holds at the time and post the matching item-level notification.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solmelor.models.CountryModel;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> implements Filterable {

    private static final String TAG = CountryListAdapter.class.getSimpleName();
    private final OnItemClickListener listener;
    Context context;
    private int position;
    private List<CountryModel> filterList;
    private List<CountryModel> mItems;

    public CountryListAdapter(Context context, List<CountryModel> items, OnItemClickListener listener) {
        this.mItems = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_country, parent, false);

        return new ViewHolder(view);


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // position indexes mItems, which after filtering is the narrowed list, so it agrees with
        // getItemCount.
        holder.bind(mItems.get(position), listener);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<CountryModel> tempList = new ArrayList<>();

                // keep the full list so later searches filter against all items
                if (filterList == null) {
                    filterList = mItems;
                }
                // A null query leaves values null, and publishResults then restores the unfiltered
                // list.
                if (charSequence != null) {
                    if (filterList != null & filterList.size() > 0) {
                        for (CountryModel airport : filterList) {
                            // Case-insensitive substring match on the trimmed country name: the
                            // query 'IND' matches both 'India' and 'Indonesia', and an empty query
                            // matches all entries.
                            if (airport.getCountry().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                                tempList.add(airport);
                            }
                        }
                    }
                    // Assigned even when tempList is empty, so a query with no hits shows no rows
                    // instead of the full list.
                    filterResults.values = tempList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Swapping the reference rather than copying means later addData, removeData and
                // getItem act on the filtered list.
                mItems = results.values == null ? filterList : (ArrayList<CountryModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public CountryModel getItem(int i) {
        return mItems.get(i);
    }

    public void addData(CountryModel Notification_i, int i) {
        // i must lie between 0 and the current size of mItems, or List.add throws.
        mItems.add(i, Notification_i);
        notifyItemInserted(i);

    }

    public void removeData(int i) {
        mItems.remove(i);
        notifyItemRemoved(i);
    }

    public void clearData() {
        // size is read before the loop because each remove(0) shrinks the list. One range notice
        // then covers all removed rows, and an empty list sends no notice.
        int size = this.mItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.mItems.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(CountryModel item);
    }

    /**
     * bind sets the click listener each time so that a recycled row reports the item it now holds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView list_title, code;
        View rootView;

        ViewHolder(View itemView) {
            super(itemView);

            list_title = itemView.findViewById(R.id.tvCountry);
            code = itemView.findViewById(R.id.tvCountryCode);


            rootView = itemView;

        }

        public void bind(final CountryModel item, final OnItemClickListener listener) {

            list_title.setText(item.getCountry());
            code.setText(item.getCountryCode());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

        }

    }

}
