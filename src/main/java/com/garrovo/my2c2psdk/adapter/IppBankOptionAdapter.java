/*
 * Shows IppBankOptions items as single-line rows carrying each option's bank name, in the
 * installment bank option row layout. The constructor keeps the caller's list reference, which
 * getCount, getItem and getView read directly. A new row is inflated only when no convertView is
 * given; its title view is saved in an IppBankOptionViewHolder set as the row tag, and later binds
 * read it back from the tag.
 */
package com.garrovo.my2c2psdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.model.IppBankOptions;

import java.util.ArrayList;

public final class IppBankOptionAdapter extends BaseAdapter
{
    private ArrayList<IppBankOptions> bankOptions;
    private Context mContext;

    public IppBankOptionAdapter(Context context, ArrayList<IppBankOptions> bankOptions)
    {
        this.bankOptions = bankOptions;
        this.mContext = context;
    }

    @Override
    public final int getCount()
    {
        return bankOptions.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return bankOptions.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        IppBankOptionViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.row_my2c2p_payment_installment_bank_options, parent, false);

            holder = new IppBankOptionViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_payment_install_option_title);

            view.setTag(holder);
        }
        else
        {
            // Rows from this adapter always carry their holder in the tag, set when inflated.
            holder = (IppBankOptionViewHolder) view.getTag();
        }

        // The bank name, not a general label, is what the row shows.
        holder.title.setText(bankOptions.get(position).getBankName());

        return view;
    }

    public final class IppBankOptionViewHolder
    {
        TextView title;
    }
}
