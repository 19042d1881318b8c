/*
 * BaseModel response whose data field holds a list of PlaceModel entries, or null.
 */
package com.solmelor.models;

import java.util.ArrayList;

public class PlacePojo extends BaseModel {

    private ArrayList<PlaceModel> data;

    public ArrayList<PlaceModel> getData() {
        return data;
    }

    public void setData(ArrayList<PlaceModel> data) {
        this.data = data;
    }
}
