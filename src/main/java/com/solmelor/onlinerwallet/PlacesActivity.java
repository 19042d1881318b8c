package com.solmelor.onlinerwallet;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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

/**
 * Lists places for a merchant or a card, sorted around the device location when one is known. The
 * search box filters the loaded list by name.
 */
public class PlacesActivity extends AppCompatActivity implements INetworkListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        SearchView.OnQueryTextListener {
    private static final int PLACES = 1;
    Context context;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    /**
     * This is static, so a URL set by an earlier instance still applies when a new one is opened
     * without any of the source extras.
     */
    static String requestUrl = "";
    MerchantDetailModel merchantDetailModel;
    MerchantModel merchantModel;
    MerchantDetailModel model;
    CardModel cardModel;
    ListView listView;
    /**
     * Coordinates default to 0.0 until a last known location is read. Until then, requests send
     * latitude=0.0 and longitude=0.0.
     */
    double longitude = 0.0, latitude;
    Location lastLocation;
    GoogleApiClient mGoogleApiClient;
    private static final String TAG = "DealsActivity";
    private ArrayList<PlaceModel> placeModelArrayList;
    PlacesListAdapter placesListAdapter;
    boolean isEditable = false;
    /**
     * This shares the value 1 with REQUEST_CHECK_SETTINGS. The two are told apart only because one
     * goes to permission results and the other to activity results.
     */
    static final Integer LOCATION = 0x1;
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    LocationRequest mLocationRequest;
    PendingResult<LocationSettingsResult> result;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        Intent intent = getIntent();

        // The key includes a trailing space, and callers have to use exactly the same key.
        if (intent.hasExtra("merchant_detail ")) {
            merchantDetailModel = (MerchantDetailModel) intent.getSerializableExtra("merchant_detail ");
            requestUrl = "https://apps.placeservice.example/api/placeByMerchant/" + merchantDetailModel.getMerchant().get_id();
        }

        // When several of these extras are present, the last matching block wins, in the order
        // merchant detail, merchant, card.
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

        // A list passed in is shown straight away. onResume may still replace it if a request URL
        // is set.
        if (intent.hasExtra("place")) {

            placeModelArrayList = (ArrayList<PlaceModel>) intent.getSerializableExtra("place");
            updateList();
        }

        // The auto-manage id 34992 has to be unique per activity. Connection failures are routed
        // to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 34992, this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(AppIndex.API).build();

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
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search));
    }

    @Override
    protected void onResume() {
        super.onResume();
        apiCallForGetPlaces();
    }

    /**
     * When no source extra set a URL, nothing is fetched and only the list that was passed in, if
     * any, is shown.
     */
    void apiCallForGetPlaces() {
        if (requestUrl.isEmpty()) {
            return;
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler serviceHandler = new RestNetworkRequestHandler(context, this);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());

        // Example: a card id "abc" at latitude 1.5, longitude 2.5 requests
        // .../placeByCard/abc?latitude=1.5&longitude=2.5.
        serviceHandler.getRequestApi(requestUrl +
                "?" + "latitude" + "=" + latitude +
                "&" + "longitude" + "=" + longitude, headers, PLACES, null, PlacePojo.class);
    }

    /**
     * With isEditable true, the adapter is built with its extra false argument; otherwise the
     * shorter constructor is used.
     */
    void updateList() {
        if (context != null) {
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
        // The request code comes back boxed as an Integer, so equals(PLACES) compares values.
        if (object.equals(PLACES)) {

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
     * If the permission is already granted, or a rationale is due, this goes straight to the
     * provider check. Only in the remaining case does it ask the user.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                requestGPS();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            requestGPS();
        }
    }

    /**
     * Checks whether the device settings can satisfy a high-accuracy request every 30 s, at most
     * every 5 s. setAlwaysShow keeps the enable dialog from offering a "never" option.
     */
    private void askForGPS() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override

            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    PlacesActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // If the user declines enabling location, places are still fetched with the current
            // coordinates. If they accept, the permission and location flow restarts.
            case REQUEST_CHECK_SETTINGS: {
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        apiCallForGetPlaces();
                        break;
                    case Activity.RESULT_OK: {
                        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, @Nullable int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is checked, and it is read from current state rather than from
        // grantResults.
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == LOCATION)
                askForGPS();
            Toast.makeText(this, getResources().getString(R.string.permissiongranted1677), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.permissiondenied1678), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }


    /**
     * With both providers off, this asks to enable location instead of fetching. The
     * SecurityException-style failures from isProviderEnabled are treated as "off".
     */
    void requestGPS() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            askForGPS();

        } else {

            // getLastLocation can return null, for example when no fix has been recorded yet. In
            // that case the previous coordinates are kept.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat
                    .checkSelfPermission(this, Manifest
                            .permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }

            // From Android M onward, runtime permission is checked again before the coordinates
            // are used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (lastLocation != null) {
                        latitude = lastLocation.getLatitude();
                        longitude = lastLocation.getLongitude();
                    }
                }
            } else {
                if (lastLocation != null) {
                    latitude = lastLocation.getLatitude();
                    longitude = lastLocation.getLongitude();
                }
            }


            apiCallForGetPlaces();
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Location is read only after the client connects, because getLastLocation needs a
        // connected client.
        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // case-insensitive filter on place name; an empty query shows the full list
        int textlength = newText.length();
        ArrayList<PlaceModel> filteredKeys = new ArrayList<>();
        // Filtering works on placeModelArrayList, so it cannot run before a list has been loaded
        // or passed in.
        for (PlaceModel c : placeModelArrayList) {
            // A name shorter than the query cannot contain it, so this length check only skips
            // names that cannot match.
            if (textlength <= c.getPlaceName().length()) {
                if (c.getPlaceName().toLowerCase().contains(newText.toString().toLowerCase())) {
                    filteredKeys.add(c);
                }
            }
        }

        ArrayList<PlaceModel> result;
        // An empty query restores the full unfiltered list. The filtered result is discarded in
        // that case.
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
        return false;
    }
}
