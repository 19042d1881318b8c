/*
 * Lists TransactionModel entries in a RecyclerView, each row showing the transaction text, a
 * currency-first amount and a formatted date and time. A tap anywhere on a row goes to the
 * OnItemClickListener given at construction. The caller's list is held by reference, so changes to
 * it show in getItemCount and binding once the adapter is notified.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmelor.models.TransactionModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.Utils;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    private static final String TAG = "TransactionAdapter";
    private List<TransactionModel> mItems, filterList;
    /**
     * Held for callers through getPosition and setPosition; binding does not consult it.
     */
    private int position;
    Context context;

    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(TransactionModel item);
    }


    public TransactionAdapter(Context context, List<TransactionModel> theList, OnItemClickListener listener) {
        mItems = theList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind replaces the row's click listener, so a recycled holder always reports the
        // item it currently shows.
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
     * index must be within the backing list, or List.get throws.
     */
    public TransactionModel getItem(int index) {
        return mItems.get(index);
    }

    /**
     * Every row uses view type 0, so all holders come from one layout and can stand in for one
     * another.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvAmount, tvDate;
        View rootView;

        ViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvAmount = (TextView) v.findViewById(R.id.tvAmount);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            rootView = v;

        }

        public void bind(final TransactionModel item, final OnItemClickListener listener) {
            tvTitle.setText(item.getText());
            // For currency 'USD' and amount 10 this shows 'USD 10'.
            tvAmount.setText(item.getCurrency() + " " + item.getAmount());
            tvDate.setText("" + Utils.getDateTimeFormatted(item.getDated()));


            // The listener goes on itemView, so a tap anywhere on the row triggers it, not just a
            // tap on one child view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
