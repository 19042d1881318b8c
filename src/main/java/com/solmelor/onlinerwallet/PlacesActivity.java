/*
 * Lists places for a merchant or card, fetched from a REST endpoint with the device's coordinates,
 * or shows a list passed in directly. onCreate picks the request URL from the intent extras.
 * onResume and onLocationReady both run the fetch, which returns early when no URL was set. Each
 * response replaces the list and rebuilds the adapter, and the search view filters that list by
 * place name as the user types. Latitude and longitude are inherited from BaseActivity.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.PlacesListAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CardModel;
import com.solmelor.models.MerchantDetailModel;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.PlaceModel;
import com.solmelor.models.PlacePojo;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.HashMap;

public class PlacesActivity extends BaseActivity implements INetworkListener,
        SearchView.OnQueryTextListener {
    /**
     * Request code sent with the places request and matched in the response and error callbacks.
     */
    private static final int PLACES = 1;
    Context context;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    /**
     * Set per instance from the source extras, and stays empty when none of them is passed.
     */
    String requestUrl = "";
    MerchantDetailModel merchantDetailModel;
    MerchantModel merchantModel;
    MerchantDetailModel model;
    CardModel cardModel;
    ListView listView;
    private static final String TAG = "DealsActivity";
    /**
     * Holds the full unfiltered list; filtering builds new lists and leaves this one unchanged.
     */
    private ArrayList<PlaceModel> placeModelArrayList;
    PlacesListAdapter placesListAdapter;
    /**
     * Must be set before any adapter is built, which is why the "editable" extra is parsed ahead
     * of "place".
     */
    boolean isEditable = false;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run first: it sets context, which updateList checks, and binds listView.
        init();

        Intent intent = getIntent();

        // The three URL extras are checked in order, so when more than one is present the later
        // one wins: card over merchant over merchant_detail.
        if (intent.hasExtra("merchant_detail ")) {
            merchantDetailModel = (MerchantDetailModel) intent.getSerializableExtra("merchant_detail ");
            requestUrl = "https://apps.placeservice.example/api/placeByMerchant/" + merchantDetailModel.getMerchant().get_id();
        }

        if (intent.hasExtra("merchant")) {
            merchantModel = (MerchantModel) intent.getSerializableExtra("merchant");
            requestUrl = "https://apps.placeservice.example/api/placeByMerchant/" + merchantModel.get_id();
        }

        if (intent.hasExtra("card")) {
            cardModel = (CardModel) intent.getSerializableExtra("card");
            requestUrl = "https://apps.placeservice.example/api/placeByCard/" + cardModel.get_id();
        }

        if (intent.hasExtra("editable")) {
            isEditable = intent.getBooleanExtra("editable", false);

        }

        // A list passed in directly is shown at once; if a URL was also set, the fetch on resume
        // replaces it.
        if (intent.hasExtra("place")) {

            placeModelArrayList = (ArrayList<PlaceModel>) intent.getSerializableExtra("place");
            updateList();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private void init() {
        context = PlacesActivity.this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        listView = (ListView) findViewById(R.id.listView);
        TextView empty = (TextView) findViewById(R.id.empty);
        empty.setText(getResources().getString(R.string.norecords1265));
        // With no adapter rows, the list shows this text instead.
        listView.setEmptyView(empty);
        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setQueryHint(getResources().getString(R.string.search));
        setupSearchView();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupSearchView() {
        // Keeps the search field expanded rather than collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen fetches the places again.
        apiCallForGetPlaces();
    }

    void apiCallForGetPlaces() {
        // With only a "place" extra, no request is made and the passed list stays.
        if (requestUrl.isEmpty()) {
            return;
        }
        // Shown only if not already visible, since onResume and onLocationReady can both start a
        // fetch.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler serviceHandler = new RestNetworkRequestHandler(context, this);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());

        // Appends the inherited coordinates as query parameters, e.g.
        // "?latitude=1.5&longitude=2.5", and sends the stored auth key in the auth_key header.
        serviceHandler.getRequestApi(requestUrl +
                "?" + "latitude" + "=" + latitude +
                "&" + "longitude" + "=" + longitude, headers, PLACES, null, PlacePojo.class);
    }

    void updateList() {
        if (context != null) {
            // Editable mode uses the five-argument constructor with a trailing false; otherwise
            // the four-argument one is used.
            if (isEditable)
                placesListAdapter = new PlacesListAdapter(isEditable, PlacesActivity.this, R.layout.row_places, placeModelArrayList, false);
            else
                placesListAdapter = new PlacesListAdapter(isEditable, PlacesActivity.this, R.layout.row_places, placeModelArrayList);
            this.listView.setAdapter(placesListAdapter);
        }
    }


    @Override
    public void onResponseReceive(@Nullable BaseModel baseModel, Object object, Object o1) {
        Log.e(TAG, "Response");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // PLACES boxes to Integer, so equals matches only an Integer 1 as the request code.
        if (object.equals(PLACES)) {

            // Replaces the full list and shows it unfiltered, so a query already typed applies
            // again only when the text changes.
            placeModelArrayList = ((PlacePojo) baseModel).getData();
            updateList();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object object, Object o1) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (object.equals(PLACES)) {
            if (context != null)
                Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The location is known (or stays 0.0 without one): the places are fetched around it.
     */
    @Override
    protected void onLocationReady() {
        apiCallForGetPlaces();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because filtering already runs on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // case-insensitive filter on place name; an empty query shows the full list
        int textlength = newText.length();
        ArrayList<PlaceModel> filteredKeys = new ArrayList<>();
        // Before any data arrives there is nothing to filter.
        if (placeModelArrayList == null) {
            return false;
        }
        for (PlaceModel c : placeModelArrayList) {
            // A name shorter than the query cannot contain it, so it is skipped. Example: query
            // "caf" keeps "Cafe", whose lowercase "cafe" contains "caf", and skips "Ca".
            if (textlength <= c.getPlaceName().length()) {
                if (c.getPlaceName().toLowerCase().contains(newText.toString().toLowerCase())) {
                    filteredKeys.add(c);
                }
            }
        }

        ArrayList<PlaceModel> result;
        if (textlength == 0) {
            result = placeModelArrayList;
        } else {
            result = filteredKeys;
        }

        if (context != null) {
            if (isEditable)
                placesListAdapter = new PlacesListAdapter(isEditable, PlacesActivity.this, R.layout.row_places, result, false);
            else
                placesListAdapter = new PlacesListAdapter(isEditable, PlacesActivity.this, R.layout.row_places, result);
            this.listView.setAdapter(placesListAdapter);
        }
        // Returning false lets the SearchView apply its default handling.
        return false;
    }
}
