/*
 * Lists a merchant's outlets from a place list passed in the intent and shows a no-records text
 * when there is nothing to list. Nothing is fetched here, so the screen only displays what the
 * caller supplies.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.solmelor.adapter.PlacesListAdapter;
import com.solmelor.models.PlaceModel;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;

public class MerchantOutletActivity extends AppCompatActivity {
    Context context;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    PlacesListAdapter placesListAdapter;
    ListView listView;
    private ArrayList<PlaceModel> placeModelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_outlet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init must run before the extras are read, because it finds the ListView the adapter is
        // attached to.
        init();

        Intent intent = getIntent();

        // Without the place extra no adapter is set, and the ListView shows its empty view just as
        // it does for an empty list.
        if (intent.hasExtra("place")){
            placeModelArrayList = (ArrayList<PlaceModel>) intent.getSerializableExtra("place");
            placesListAdapter = new PlacesListAdapter(false, this, R.layout.row_places, placeModelArrayList);
            listView.setAdapter(placesListAdapter);
        }
    }

    private void init(){
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);

        listView = findViewById(R.id.listView);
        TextView tvEmpty = findViewById(R.id.empty);
        tvEmpty.setText(getResources().getString(R.string.no_records));
        // AdapterView shows this view in place of the list whenever the adapter is null or empty.
        listView.setEmptyView(tvEmpty);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
