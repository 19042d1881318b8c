/*
 * Shows a list of AboutModel rows in a RecyclerView, each with a title, a subtitle and an arrow
 * icon. The adapter inflates about_item_layout for each holder. onBindViewHolder hands the model,
 * the shared click listener and the row position to ViewHolder.bind, which fills the views and
 * wires the row tap back to the listener. The constructor stores the list by reference, so changes
 * to it appear only after the caller notifies the adapter.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmelor.models.AboutModel;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;

public class AboutUsAdapter extends RecyclerView.Adapter<AboutUsAdapter.ViewHolder> {

    Context context;
    public static int selectedPosition = -1;
    ArrayList<AboutModel> topUpModelArrayList;
    /**
     * May be null, because bind checks it before calling; a null listener just makes rows ignore
     * taps.
     */
    OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AboutModel aboutModel);
    }

    public AboutUsAdapter(Context context, ArrayList<AboutModel> topUpModelArrayList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.topUpModelArrayList = topUpModelArrayList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.about_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bind(topUpModelArrayList.get(position), onItemClickListener, position);
    }

    @Override
    public int getItemCount() {
        return topUpModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title,subTitle;
        private ImageView imageView2;
        private View view=null;
        private View backgroundLayout = null;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
            backgroundLayout = (View) itemView.findViewById(R.id.backgroundLayout);
            this.view=itemView;
        }

        public void bind(final AboutModel model, final OnItemClickListener onItemClickListener, int position) {
            title.setText(model.getTitle());
            subTitle.setText(model.getSubTitle());
            // INVISIBLE keeps the arrow's space in the layout, so the text lines up the same with
            // or without the arrow; the else branch shows the arrow again on recycled holders.
            if (model.isHideArrow()){
                imageView2.setVisibility(View.INVISIBLE);
            }
            else {
                imageView2.setVisibility(View.VISIBLE);
            }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(model);
                        }
                    }
                });

            // Odd rows are marked selected and even rows are not, e.g. position 0 unselected and
            // position 3 selected; setting it on every bind clears a stale state on a recycled
            // holder.
            backgroundLayout.setSelected(position % 2 != 0);

        }
    }
}
