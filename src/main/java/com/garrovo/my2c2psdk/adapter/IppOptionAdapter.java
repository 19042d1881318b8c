/*
 * Lists IppOptions items as rows showing each option's label, using the installment option row
 * layout. The adapter holds the caller's list reference, so count and rows track its current
 * contents. A row is inflated only when the widget gives no convertView. Its title view is saved
 * in an IppOptionViewHolder placed in the row tag, and a recycled row is rebound through that
 * saved view.
 */
package com.garrovo.my2c2psdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.model.IppOptions;

import java.util.ArrayList;

public final class IppOptionAdapter extends BaseAdapter
{
    private ArrayList<IppOptions> options;
    private Context mContext;

    public IppOptionAdapter(Context context, ArrayList<IppOptions> options)
    {
        this.options = options;
        this.mContext = context;
    }

    @Override
    public final int getCount()
    {
        return options.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return options.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Positions serve as ids, so an id does not stay with an option if the list changes order.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        IppOptionViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.row_my2c2p_payment_installment_option, parent, false);

            holder = new IppOptionViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_payment_install_option_title);

            view.setTag(holder);
        }
        else
        {
            // Tagged in the inflate branch, so a recycled row always yields its holder.
            holder = (IppOptionViewHolder) view.getTag();
        }

        holder.title.setText(options.get(position).getOptionLabel());

        return view;
    }

    public final class IppOptionViewHolder
    {
        TextView title;
    }
}
