/*
 * Describes an outlet or saved place, from its name and address parts to its opening hours, visit
 * count, coordinates and phone number. All of it is read-only through getters, and a missing text
 * field is null. Being Serializable, the object can be passed whole between screens in a Bundle.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * An outlet or a saved place.
 */
public class PlaceModel implements Serializable {

    private String placeName;
    private String placeAddress;
    private String soi;
    private String section;
    private String businessTiming;
    private int visitCount;
    /**
     * A missing latitude or longitude reads as 0.0, which is itself a valid point on the map.
     */
    private double latitude;
    private double longitude;
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public String getSoi() {
        return soi;
    }

    public String getSection() {
        return section;
    }

    public String getBusinessTiming() {
        return businessTiming;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
