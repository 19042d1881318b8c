/*
 * Lists the outlets where a deal, merchant or card can be used, passed in as the "place" extra
 * under the "title" extra. "visit" adds each outlet's visit count and "show_merchant_full_address"
 * its section, soi and lot. Each row can call the outlet or open it on the map.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.solmelor.adapter.PlacesAdapter;
import com.solmelor.models.PlaceModel;
import com.solmelor.utils.Utils;

import java.util.ArrayList;

public class WhereToUseActivity extends AppCompatActivity implements PlacesAdapter.OnCallClickListener,
        PlacesAdapter.OnLocationClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to_use);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        ListView listView = findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.empty));
        ArrayList<PlaceModel> places = (ArrayList<PlaceModel>) intent.getSerializableExtra("place");
        if (places != null) {
            listView.setAdapter(new PlacesAdapter(intent.getBooleanExtra("visit", false),
                    intent.getBooleanExtra("show_merchant_full_address", false), this,
                    R.layout.row_where_to_use, places, this, this));
        }
    }

    @Override
    public void onCallClick(PlaceModel place) {
        // Numbers are stored without the leading "+", as the merchant's are.
        Utils.dialPhoneNumber(this, "+" + place.getPhoneNumber());
    }

    @Override
    public void onLocationClick(PlaceModel place) {
        Intent intent = new Intent(this, ViewPlaceActivity.class);
        intent.putExtra("place", place);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
