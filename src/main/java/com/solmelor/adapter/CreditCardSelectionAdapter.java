/*
 * Shows saved card responses (My2c2pResponse) as rows with the card's pan text, a radio button and
 * a delete icon, and reports choices and deletions to an OnItemClickListener. The checked row is
 * held in the static selectedPosition, which every instance shares and which starts at 0. Checking
 * a radio or tapping a row records that position and rebinds the whole list, so only one radio
 * stays checked. The row at position 0 never shows its delete icon.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

public class CreditCardSelectionAdapter extends RecyclerView.Adapter<CreditCardSelectionAdapter.ViewHolder> {

    public static final String TAG = CreditCardSelectionAdapter.class.getSimpleName();
    public static int progressPosition = -1;
    Context context;
    /**
     * Static, so the choice outlives the adapter and is seen by any other instance; a new adapter
     * starts with whatever value was last set.
     */
    public static int selectedPosition = 0;
    OnItemClickListener onItemClickListener;
    ArrayList<My2c2pResponse> creditCardModels;

    public CreditCardSelectionAdapter(Context context, ArrayList<My2c2pResponse> creditCardModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.creditCardModels = creditCardModels;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public CreditCardSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        Log.d(TAG, "onCreateViewHolder: ");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_credit_card, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CreditCardSelectionAdapter.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: position: " + position);

        holder.bind(creditCardModels.get(position), onItemClickListener, position);

    }

    @Override
    public int getItemCount() {
        return creditCardModels.size();
    }


    public interface OnItemClickListener {
        void onItemClick(My2c2pResponse item);

        void onItemDelete(My2c2pResponse item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RadioButton rbSelected;
        ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvCreditCardNumber);
            ivDelete = view.findViewById(R.id.ivDelete);
            rbSelected = view.findViewById(R.id.rbSelected);
        }

        public void bind(final My2c2pResponse model, final OnItemClickListener onItemClickListener, final int position) {
            Log.d(TAG, "bind: position: " + position);
            tvTitle.setText(model.getPan() );
            // the first card cannot be deleted
            if (position == 0) {
                // INVISIBLE rather than GONE keeps the icon's space, so the first row lines up
                // with the others.
                ivDelete.setVisibility(View.INVISIBLE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
            // The listener is cleared before setChecked so that restoring a recycled button's
            // state doesn't fire the previous row's callback and start another full rebind.
            rbSelected.setOnCheckedChangeListener(null);
            if (selectedPosition == position) {
                rbSelected.setChecked(true);
            } else {
                rbSelected.setChecked(false);
            }

            // Because of the detach above, only user changes reach this listener. It then calls
            // notifyDataSetChanged so the previously checked row rebinds unchecked.
            rbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    onItemClickListener.onItemClick(model);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(model);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemDelete(model);
                    // The adapter doesn't remove the item itself; the full refresh shows whatever
                    // creditCardModels holds after onItemDelete returns.
                    notifyDataSetChanged();
                }
            });
        }
    }

}
