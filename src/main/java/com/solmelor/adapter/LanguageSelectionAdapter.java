/*
 * Lists languages with a switch in each row; only the row at the static selectedPosition shows as
 * checked. Toggling a switch or tapping a row reports that row's language to the listener and
 * stores its position in the static progressPosition. Both positions are static, so every instance
 * shares them and they keep their values after an adapter is gone. This class only reads
 * selectedPosition.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solmelor.models.LanguageListModel;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

public class LanguageSelectionAdapter extends RecyclerView.Adapter<LanguageSelectionAdapter.ViewHolder> {
    Context context;
    ArrayList<LanguageListModel> languageModelArrayList;
    OnItemClickListener onItemClickListener;
   /**
    * Index of the row shown as checked; starts at the first row.
    */
   public static int selectedPosition=0;
    /**
     * Position of the last reported row; -1 until one is reported.
     */
    public static int progressPosition=-1;
    public LanguageSelectionAdapter(Context context, ArrayList<LanguageListModel> languageModelArrayList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.languageModelArrayList = languageModelArrayList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.bind(languageModelArrayList.get(position), onItemClickListener,position);
    }

    @Override
    public int getItemCount() {
        return languageModelArrayList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(LanguageListModel languageListModel);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        SwitchCompat swSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            swSelected = itemView.findViewById(R.id.swSelected);
        }

        public void bind(final LanguageListModel languageListModel, final OnItemClickListener onItemClickListener, final int position) {
            tvTitle.setText(""+languageListModel.getName());
            // The old listener is removed before setChecked, so setting a recycled switch's state
            // does not fire the callback of the row it showed before.
            swSelected.setOnCheckedChangeListener(null);
            if (selectedPosition == position){
                swSelected.setChecked(true);
            }else {
                swSelected.setChecked(false);
            }
            // Fires on a change in either direction, so switching the checked row off also reports
            // its language.
            swSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onItemClickListener.onItemClick(languageListModel);
                    progressPosition = position;
                }

            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(languageListModel);
                    progressPosition = position;
                }
            });
        }
    }
}
