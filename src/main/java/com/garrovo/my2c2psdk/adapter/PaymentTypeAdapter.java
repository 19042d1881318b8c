/*
 * Shows each PaymentTypeInfo as a row with the item's icon drawable, its title and a next-arrow
 * image. Rows are recycled through a PaymentTypeViewHolder kept in the row tag, so the three child
 * views are looked up once per inflated row. The icon and title come straight from the item, while
 * the arrow is loaded from resources on every bind. The adapter reads the list reference passed
 * in, so its contents decide count and rows.
 */
package com.garrovo.my2c2psdk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.model.PaymentTypeInfo;

import java.util.ArrayList;

public final class PaymentTypeAdapter extends BaseAdapter
{
    private ArrayList<PaymentTypeInfo> paymentTypes;
    private Context mContext;

    public PaymentTypeAdapter(Context context, ArrayList<PaymentTypeInfo> paymentTypes)
    {
        this.paymentTypes = paymentTypes;
        this.mContext = context;
    }

    @Override
    public final int getCount()
    {
        return paymentTypes.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return paymentTypes.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are list positions.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        PaymentTypeViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.row_my2c2p_payment_type, parent, false);

            holder = new PaymentTypeViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_payment_type_title);
            holder.icon = (ImageView) view.findViewById(R.id.iv_payment_type_icon);
            holder.nextArrow = (ImageView) view.findViewById(R.id.iv_payment_type_next_arrow);

            view.setTag(holder);
        }
        else
        {
            // Every inflated row was tagged with its holder, so the cast recovers all three views.
            holder = (PaymentTypeViewHolder) view.getTag();
        }

        // The item supplies a ready drawable, so no loading happens here for the icon.
        holder.icon.setImageDrawable(paymentTypes.get(position).getPaymentTypeIcon());
        holder.title.setText(paymentTypes.get(position).getPaymentTypeTitle());
        try
        {
            // If loading the arrow drawable throws, the compat drawable is set instead. An
            // exception from that second load is not caught and propagates out of getView.
            holder.nextArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_payment_next_arrow));
        }
        catch (Exception e)
        {
            holder.nextArrow
                    .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_payment_next_arrow_compat));
        }

        return view;
    }

    public final class PaymentTypeViewHolder
    {
        TextView title;
        ImageView icon;
        ImageView nextArrow;
    }
}
