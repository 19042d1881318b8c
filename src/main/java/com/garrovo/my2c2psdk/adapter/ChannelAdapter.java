/*
 * Fills a list widget with one row per Channels item, showing only its name in the same row layout
 * the bank list uses. The adapter keeps a reference to the caller's list, so count and rows follow
 * its contents. A ChannelViewHolder holding the title view is stored as the row tag when a row is
 * inflated, and read back when the widget passes a recycled convertView. Item ids are list
 * positions.
 */
package com.garrovo.my2c2psdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.model.Channels;

import java.util.ArrayList;

public final class ChannelAdapter extends BaseAdapter
{
    private ArrayList<Channels> channels;
    private Context mContext;

    public ChannelAdapter(Context context, ArrayList<Channels> channels)
    {
        this.channels = channels;
        this.mContext = context;
    }

    @Override
    public final int getCount()
    {
        return channels.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return channels.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Positions double as ids, so an id does not follow a channel when the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ChannelViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.row_my2c2p_payment_installment_bank_options, parent, false);

            holder = new ChannelViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_payment_install_option_title);

            view.setTag(holder);
        }
        else
        {
            // Every row this adapter inflates is tagged with its holder, so recycled rows give
            // back their title view.
            holder = (ChannelViewHolder) view.getTag();
        }

        holder.title.setText(channels.get(position).getName());

        return view;
    }

    public final class ChannelViewHolder
    {
        TextView title;
    }
}
