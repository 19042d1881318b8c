/*
 * Shows a map where the user picks a point. Each tap, or the place passed in the "place" extra,
 * clears the map, moves the camera there and drops a single marker titled with its coordinates.
 * The chosen point is kept in latitude and longitude, and a background thread reverse-geocodes it
 * and logs the first address found. An optional "card" extra is read into model. The MapView is
 * driven by hand, with each activity lifecycle call forwarded to it.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmelor.models.CardModel;
import com.solmelor.models.PlaceModel;
import com.solmelor.utils.AppSharedPref;

import java.util.List;
import java.util.Locale;

public class AddEditPlaceActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    Context context;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    CardModel model;
    PlaceModel place;
    MapView mapView;
    GoogleMap mMap;

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    static final Integer LOCATION = 0x1;

    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    PendingResult<LocationSettingsResult> result;

    double latitude, longitude;

    private static final Object ADD_PLACE = "add_place";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_place);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        Intent intent = getIntent();
        // The card extra is optional. place is read unconditionally and stays null when the extra
        // is absent, in which case onMapReady draws no initial marker.
        if (intent.hasExtra("card"))
            model = (CardModel) intent.getSerializableExtra("card");
        place = (PlaceModel) intent.getSerializableExtra("place");

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView receives onCreate with the saved state before getMapAsync. onMapReady is
        // then delivered later, asynchronously.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        // Any exception from map initialization is only printed, and onCreate carries on.
        try {
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following lifecycle overrides forward to the MapView so it follows the
     * activity's resume, pause, destroy and low-memory states.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is assigned only here. Because onMapClick is called only from this method or from
        // the listener registered on the next line, it never runs before the map exists.
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        // A passed-in place is shown by replaying it as a tap, so it gets the same marker and
        // camera move as a user click.
        if (place != null)
            onMapClick(new LatLng(place.getLatitude(), place.getLongitude()));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(latLng.latitude + " : " + latLng.longitude);
        // clear() removes the previous marker, so at most one marker is on the map at a time.
        mMap.clear();
        mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.addMarker(markerOptions);

        latitude = latLng.latitude;
        longitude = latLng.longitude;
        // Final copies are taken for the thread, so a later tap that overwrites latitude and
        // longitude cannot change the coordinates this thread looks up.
        final double tappedLatitude = latitude, tappedLongitude = longitude;
        // Geocoding may block on the network, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

                    // Geocoding may throw on network or service errors; the catch below swallows them.
                    addresses = geocoder.getFromLocation(tappedLatitude, tappedLongitude, 1); // at most one result

                    // Only the first address is used. It is logged as feature name, locality,
                    // admin area and country joined by commas, and is not stored or shown.
                    if (!addresses.isEmpty())
                        if (addresses.size() > 0)
                            Log.e("Address Here", "" + addresses.get(0).getFeatureName() + ", " + addresses.get(0).getLocality() + ", " + addresses.get(0).getAdminArea() + ", " + addresses.get(0).getCountryName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
