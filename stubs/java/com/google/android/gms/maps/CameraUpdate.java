/*
 * Stand-in for the Google Maps Android API (play-services-maps), which is served only for AndroidX.
 * A plain replacement with the members the app calls: the map draws nothing and keeps its markers
 * and camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Moves the camera to a target, keeping the zoom when none is given (zoom < 0). */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(target, zoom < 0 ? current.zoom : zoom, current.tilt, current.bearing);
    }
}
