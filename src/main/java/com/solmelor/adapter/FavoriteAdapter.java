/*
 * Fills one ListView row per FavoriteModel with labelled name and number fields and, optionally,
 * an email line, reusing rows handed back as convertView. isEmail is true unless the second
 * constructor sets it, and it decides whether the email line appears.
 */
package com.solmelor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solmelor.models.FavoriteModel;
import com.solmelor.onlinerwallet.R;

import java.util.List;

public class FavoriteAdapter extends ArrayAdapter<FavoriteModel> {
Context context;
boolean isEmail = true;
    public FavoriteAdapter(Context context, int resource, List<FavoriteModel> objects) {
        super(context, resource,objects);
        this.context=context;
    }

    public FavoriteAdapter(Context context, int resource, List<FavoriteModel> objects, boolean isEmail) {
        super(context, resource,objects);
        this.context=context;
        this.isEmail=isEmail;
    }
    @SuppressLint("SetTextI18n")
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteModel countryModel = getItem(position);

        // A new row_favorite is inflated only when no recycled row is given.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.row_favorite, parent, false);
        }

        ((TextView)convertView.findViewById(R.id.name)).setText(context.getResources().getString(R.string.name)+" : ");
        ((TextView)convertView.findViewById(R.id.email)).setText(context.getResources().getString(R.string.email)+" : ");
        ((TextView)convertView.findViewById(R.id.number)).setText(context.getResources().getString(R.string.number1997)+" : ");
        ((TextView)convertView.findViewById(R.id.tvName)).setText(countryModel.getName());
        ((TextView)convertView.findViewById(R.id.tvNumber)).setText(countryModel.getNumber());

        // GONE hides the email line so it takes no space; its text is only set when the line is
        // shown.
        if (isEmail){
            convertView.findViewById(R.id.llEmail).setVisibility(View.VISIBLE);
            ((TextView)convertView.findViewById(R.id.tvEmail)).setText(countryModel.getEmail());

        }else {
            convertView.findViewById(R.id.llEmail).setVisibility(View.GONE);

        }
        return convertView;
    }

}
