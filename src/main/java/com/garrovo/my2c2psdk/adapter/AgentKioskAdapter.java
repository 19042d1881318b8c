/*
 * Feeds a list widget one row per AgentKiosk, with its name and an image loaded through
 * PicassoLoader from the kiosk's image URL. It inflates the same row layout and view ids as the
 * agent list, so both lists look alike. The constructor keeps a reference to the caller's list,
 * and count and rows follow its contents. Rows are recycled through an AgentKioskViewHolder held
 * in the row tag, so child views are looked up once per inflated row.
 */
package com.garrovo.my2c2psdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.model.AgentKiosk;
import com.garrovo.my2c2psdk.utils.PicassoLoader;

import java.util.ArrayList;

public final class AgentKioskAdapter extends BaseAdapter
{
    private ArrayList<AgentKiosk> agentKiosks;
    private Context mContext;

    public AgentKioskAdapter(Context context, ArrayList<AgentKiosk> agents)
    {
        this.agentKiosks = agents;
        this.mContext = context;
    }

    @Override
    public final int getCount()
    {
        return agentKiosks.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return agentKiosks.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are positions, not identities of the kiosks.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        AgentKioskViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.row_my2c2p_payment_counter_agent_options, parent, false);

            holder = new AgentKioskViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_payment_agent_option_title);
            holder.icon = (ImageView) view.findViewById(R.id.tv_payment_agent_option_icon);

            view.setTag(holder);
        }
        else
        {
            // Recycled rows were tagged with their holder when inflated, so the cast finds the
            // saved views.
            holder = (AgentKioskViewHolder) view.getTag();
        }

        holder.title.setText(agentKiosks.get(position).getName());
        // The kiosk is fetched by position twice, once for the name and once for the image URL,
        // which goes to PicassoLoader with the holder's icon view.
        PicassoLoader.getInstance(mContext).loadImage(agentKiosks.get(position).getImageUrl(), holder.icon);

        return view;
    }

    public final class AgentKioskViewHolder
    {
        TextView title;
        ImageView icon;
    }
}
