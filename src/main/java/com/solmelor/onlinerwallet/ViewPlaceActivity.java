/*
 * Shows one place, passed in as the "place" extra: its name and address, and a marker at its
 * position on the map. With "editable" true, an edit button opens the map where the place is set.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmelor.models.PlaceModel;

/**
 * The place field is read in onCreate, in the edit click and later in onMapReady, so it is set
 * before getMapAsync is called.
 */
public class ViewPlaceActivity extends AppCompatActivity implements OnMapReadyCallback {
    PlaceModel place;
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_place);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.place);

        // Precondition: the extra is a PlaceModel, since the text views, the edit button and the
        // map callback all read it.
        place = (PlaceModel) getIntent().getSerializableExtra("place");
        ((TextView) findViewById(R.id.tvTitle)).setText(place.getPlaceName());
        ((TextView) findViewById(R.id.tvSummary)).setText(place.getPlaceAddress());
        // Without the flag, the edit button keeps the visibility the layout gives it. Only with
        // the flag is it shown and wired.
        if (getIntent().getBooleanExtra("editable", false)) {
            View buttonEdit = findViewById(R.id.buttonEdit);
            buttonEdit.setVisibility(View.VISIBLE);
            buttonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown place goes to the editor, and this screen stays on the back stack.
                    startActivity(new Intent(ViewPlaceActivity.this, AddEditPlaceActivity.class)
                            .putExtra("place", place));
                }
            });
        }

        mapView = findViewById(R.id.mapView);
        // A MapView outside a fragment must receive the activity's lifecycle calls. This call and
        // the resume, pause and destroy overrides below forward them, and the saved state lets the
        // map restore itself.
        mapView.onCreate(savedInstanceState);
        // The map loads asynchronously, and onMapReady runs once it is ready.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // One marker titled with the place name is added, and the camera is animated to centre on
        // it without changing the zoom.
        LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(latLng).title(place.getPlaceName()));
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onResume() {
        // The map is resumed before the activity and paused and destroyed after it, mirroring the
        // activity's own order.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
