/*
 * Lists currency strings, each with a switch, using the item_language layout, and reports the
 * chosen string to an OnItemClickListener. A row's switch is checked when its position equals the
 * static selectedPosition, which starts at 0. A row tap or a switch change passes the item to the
 * listener and stores the position in the static progressPosition. Neither handler changes
 * selectedPosition or refreshes the list, so after any rebind the checked switch still follows
 * selectedPosition.
 */
package com.solmelor.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

public class CurrencySettingsAdapter extends RecyclerView.Adapter<CurrencySettingsAdapter.ViewHolder> {

    private static final String TAG = CurrencySettingsAdapter.class.getSimpleName();
    /**
     * Starts at -1, which no row position can equal, until a row is tapped or its switch changes.
     */
    public static int progressPosition = -1;
    public static int selectedPosition = 0;

    private ArrayList<String> currenciesList;
    private OnItemClickListener onItemClickListener;

    public CurrencySettingsAdapter(ArrayList<String> currenciesList, OnItemClickListener onItemClickListener) {
        this.currenciesList = currenciesList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CurrencySettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false);
        return new CurrencySettingsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CurrencySettingsAdapter.ViewHolder holder, final int position) {
        holder.bind(currenciesList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return currenciesList.size();
    }


    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        SwitchCompat swSelected;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            swSelected = view.findViewById(R.id.swSelected);
        }

        public void bind(final String item, final int position) {
            Log.d(TAG, "bind: position: " + position + ", currency: " + item);
            // Concatenating with an empty string makes a null item show as the text 'null' rather
            // than passing null to setText.
            tvTitle.setText("" + item);
            // Clearing the listener first keeps the setChecked calls below from firing the
            // previous row's callback when a view is recycled.
            swSelected.setOnCheckedChangeListener(null);
            if (selectedPosition == position) {
                swSelected.setChecked(true);
            } else {
                swSelected.setChecked(false);
            }

            swSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    onItemClickListener.onItemClick(item);
                    progressPosition = position;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(item);
                    progressPosition = position;
                }
            });
        }
    }

}
