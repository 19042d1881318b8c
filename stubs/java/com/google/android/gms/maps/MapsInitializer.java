/*
 * Stand-in for the Google Maps Android API (play-services-maps), which is served only for AndroidX.
 * A plain replacement with the members the app calls: the map draws nothing and keeps its markers
 * and camera.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Nothing to set up: returns 0 (success). */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
