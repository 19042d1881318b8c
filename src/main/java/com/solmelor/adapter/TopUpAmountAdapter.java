/*
 * Shows each TopUpModel amount as a selectable button in a RecyclerView and reports taps to the
 * OnItemClickListener given at construction. The selection is held in the static selectedPosition,
 * and every bind compares it with the row's position to set the button's selected state. Because
 * the field is static, the highlighted index is shared by all instances of this adapter.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solmelor.models.TopUpModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;

public class TopUpAmountAdapter extends RecyclerView.Adapter<TopUpAmountAdapter.ViewHolder> {

    Context context;
    OnItemClickListener onItemClickListener;
    ArrayList<TopUpModel> topUpModelArrayList;
    AppSharedPref pref;
    /**
     * -1 means no button is selected, and being static the value outlives any single adapter
     * instance.
     */
    public static int selectedPosition = -1;

    public TopUpAmountAdapter(Context context, ArrayList<TopUpModel> topUpModelArrayList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.topUpModelArrayList = topUpModelArrayList;
        this.onItemClickListener = onItemClickListener;
        pref = AppSharedPref.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the item_topup layout, whose tvTitle view must be a Button for the
        // holder's cast to succeed.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(topUpModelArrayList.get(position), onItemClickListener, position);
    }


    @Override
    public int getItemCount() {
        return topUpModelArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TopUpModel item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Button tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (Button) itemView.findViewById(R.id.tvTitle);
        }

        /**
         * position is the adapter position at bind time, and the click handler below captures it.
         */
        public void bind(final TopUpModel item, final OnItemClickListener onItemClickListener, final int position) {
            // Concatenating with an empty string turns the amount into text, so 50 becomes '50'.
            tvTitle.setText("" + item.getAmount());
            if (selectedPosition == position) {
                tvTitle.setSelected(true);
            } else {
                tvTitle.setSelected(false);
            }
            // A tap first tells the listener, then asks for all rows to rebind, then records the
            // tapped index; the rebind runs on a later layout pass, so it already reads the new
            // selectedPosition.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                    notifyDataSetChanged();
                    selectedPosition = position;
                }
            });
        }
    }
}
