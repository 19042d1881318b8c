/*
 * Shows FavoriteModel entries as RecyclerView rows, each with a name, a number and, when isEmail
 * is true, an email line, and passes a tapped row's item to an OnItemClickListener.
 * onBindViewHolder hands the mItems entry at each position to ViewHolder.bind, which fills the row
 * and attaches the tap handler. The Filter from getFilter replaces mItems with the entries whose
 * name matches, and keeps the first list it saw in filterList as the base for later queries.
 * addData, removeData and clearData edit whichever list mItems holds at that moment and send the
 * matching item-level notification.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmelor.models.FavoriteModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> implements Filterable {

    private static final String TAG = ContactAdapter.class.getSimpleName();
    private final OnItemClickListener listener;
    Context context;
    private int position;
    private List<FavoriteModel> filterList;
    private List<FavoriteModel> mItems;
    /**
     * Read by each ViewHolder when binding; the three-argument constructor leaves it true, so the
     * email line shows.
     */
    boolean isEmail = true;
    AppSharedPref pref;

    public ContactAdapter(Context context, List<FavoriteModel> items, OnItemClickListener listener) {
        this.mItems = items;
        this.listener = listener;
        this.context = context;
    }

    public ContactAdapter(Context context, List<FavoriteModel> items, OnItemClickListener listener,boolean isEmail) {
        this.mItems = items;
        this.listener = listener;
        this.context = context;
        this.isEmail=isEmail;
        pref= AppSharedPref.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_favorite, parent, false);

        return new ViewHolder(view);


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvNumber, tvEmail;
        LinearLayout llEmail;
        View rootView;

        /**
         * Also writes each row's fixed labels as the resource string followed by ' : ', which uses
         * the adapter's context, so that context must not be null.
         */
        ViewHolder(View itemView) {
            super(itemView);


            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvEmail = itemView.findViewById(R.id.tvEmail);

            ((TextView) itemView.findViewById(R.id.name)).setText(context.getResources().getString(R.string.name)+" : ");
            ((TextView) itemView.findViewById(R.id.email)).setText(context.getResources().getString(R.string.email)+" : ");
            ((TextView) itemView.findViewById(R.id.number)).setText(context.getResources().getString(R.string.number1997)+" : ");

            llEmail = itemView.findViewById(R.id.llEmail);
            rootView = itemView;

        }

        public void bind(final FavoriteModel item, final OnItemClickListener listener) {


            tvName.setText(item.getName());
            tvNumber.setText(item.getNumber());

            // Visibility is set in both branches because a recycled row keeps whatever visibility
            // it last had.
            if (isEmail) {
                llEmail.setVisibility(View.VISIBLE);
                tvEmail.setText(item.getEmail());
            } else {
                llEmail.setVisibility(View.GONE);
            }



            // Reattached on each bind so a recycled view reports the item it now shows, not an
            // earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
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
                ArrayList<FavoriteModel> tempList = new ArrayList<>();

                // keep the full list so later searches filter against all items
                if (filterList == null) {
                    filterList = mItems;
                }
                // A null query leaves values null, and publishResults then restores the unfiltered
                // list.
                if (charSequence != null) {
                    if (filterList != null & filterList.size() > 0) {
                        for (FavoriteModel airport : filterList) {
                            // Case-insensitive substring test on trimmed text: the query ' Jo '
                            // matches the name 'John' because 'john' contains 'jo'. An empty query
                            // matches every item.
                            if (airport.getName().toLowerCase().trim().contains(charSequence.toString().toLowerCase().trim())) {
                                tempList.add(airport);
                            }
                        }
                    }
                    // Set even when nothing matched, so a query with no hits shows an empty list
                    // rather than the full one.
                    filterResults.values = tempList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Swapping the reference means getItem, addData and removeData then index the list
                // that is on screen.
                mItems = results.values == null ? filterList : (ArrayList<FavoriteModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    public FavoriteModel getItem(int i) {
        return mItems.get(i);
    }

    public void addData(FavoriteModel Notification_i, int i) {
        // i may range from 0 to the current size, and both calls use that same index.
        mItems.add(i, Notification_i);
        notifyItemInserted(i);

    }

    public void removeData(int i) {
        mItems.remove(i);
        notifyItemRemoved(i);
    }

    /**
     * size is read before the loop because each remove(0) shrinks the list. A single range notice
     * then covers every removed row, and an empty list sends none.
     */
    public void clearData() {
        int size = this.mItems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.mItems.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FavoriteModel item);
    }

}
