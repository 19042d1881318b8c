/*
 * Shows one row_notification row per NotificationModel with its message text, and adds an arrow
 * icon for messages whose type is 1.
 */
package com.solmelor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmelor.models.NotificationModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class NotificationListAdapter extends ArrayAdapter<NotificationModel> {
    Context context;

    public NotificationListAdapter(Context context, int resource, List<NotificationModel> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationModel countryModel = getItem(position);
        // row_notification is inflated only when no recycled row is given.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_notification, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tvMessage)).setText(countryModel.getMessage());

        // Both branches set the visibility, so a recycled row that showed an arrow hides it for a
        // message of another type.
        if (countryModel.getMsgType()==1) {
            ((ImageView) convertView.findViewById(R.id.arrow)).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) convertView.findViewById(R.id.arrow)).setVisibility(View.GONE);
        }
        return convertView;
    }


}
