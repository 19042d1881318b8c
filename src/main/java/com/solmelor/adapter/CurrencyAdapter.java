/*
 * Shows the currency of each BalanceModel as a selectable RecyclerView row and reports taps to an
 * OnItemClickListener. The highlighted row is the static selectedPosition, shared across instances
 * and starting at 0. A tap stores the tapped position there and rebinds every row so the old
 * highlight clears.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmelor.models.BalanceModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.ViewHolder> {

    private static final String TAG = CurrencyAdapter.class.getSimpleName();
    private final OnItemClickListener listener;
    Context context;
    /**
     * Static: a second or recreated adapter starts by highlighting whatever position was last
     * tapped.
     */
    public static int selectedPosition = 0;
    private int position;
    private List<BalanceModel> mItems;
    AppSharedPref pref;

    public CurrencyAdapter(Context context, List<BalanceModel> items, OnItemClickListener listener) {
        this.mItems = items;
        this.listener = listener;
        this.context = context;

        pref = AppSharedPref.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_currency, parent, false);

        return new ViewHolder(view);


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCurrency;
        View rootView;

        ViewHolder(View itemView) {
            super(itemView);


            tvCurrency = itemView.findViewById(R.id.tvCurrency);
            rootView = itemView;


        }

        public void bind(final BalanceModel item, final OnItemClickListener listener, final int position) {


            tvCurrency.setText(item.getCurrency());

            // setSelected is applied in both branches because a recycled view keeps its previous
            // selected state.
            if (position == selectedPosition) {
                tvCurrency.setSelected(true);
            } else {
                tvCurrency.setSelected(false);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before selectedPosition changes, so it still sees the
                    // previously selected position.
                    listener.onItemClick(item);
                    selectedPosition = position;
                    // A full refresh is needed because the previously selected row, wherever it
                    // is, must rebind as unselected.
                    notifyDataSetChanged();

                }
            });

        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mItems.get(position), listener, position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * This position is only stored and returned; the highlight follows selectedPosition instead.
     */
    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public BalanceModel getItem(int i) {
        return mItems.get(i);
    }

    public interface OnItemClickListener {
        void onItemClick(BalanceModel item);
    }

}
