/*
 * Supplies a list widget with one row per Agent, showing its name and an image that PicassoLoader
 * fetches from the agent's image URL. The adapter reads the list given to the constructor
 * directly, so the count and rows follow that list's current contents. A row is inflated only when
 * the widget passes no convertView. The child views found for it are kept in an AgentViewHolder
 * stored as the row's tag and reused on later binds.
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
import com.garrovo.my2c2psdk.model.Agent;
import com.garrovo.my2c2psdk.utils.PicassoLoader;

import java.util.ArrayList;

public final class AgentAdapter extends BaseAdapter
{
    /**
     * Holds the caller's list reference; getCount and getView read it on every call.
     */
    private ArrayList<Agent> agents;
    private Context mContext;

    public AgentAdapter(Context context, ArrayList<Agent> agents)
    {
        this.agents = agents;
        this.mContext = context;
    }

    @Override
    public final int getCount()
    {
        return agents.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return agents.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are just positions, so an id does not stay with an agent if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        AgentViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.row_my2c2p_payment_counter_agent_options, parent, false);

            holder = new AgentViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_payment_agent_option_title);
            holder.icon = (ImageView) view.findViewById(R.id.tv_payment_agent_option_icon);

            view.setTag(holder);
        }
        else
        {
            // A recycled row carries the holder set when it was inflated, since every row this
            // adapter creates is tagged in the branch above.
            holder = (AgentViewHolder) view.getTag();
        }

        holder.title.setText(agents.get(position).getName());
        // The image request uses the PicassoLoader instance obtained from the context on each
        // bind, targeting the holder's icon view.
        PicassoLoader.getInstance(mContext).loadImage(agents.get(position).getImageUrl(), holder.icon);

        return view;
    }

    public final class AgentViewHolder
    {
        TextView title;
        ImageView icon;
    }
}
