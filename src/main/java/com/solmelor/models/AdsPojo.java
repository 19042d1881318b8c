package com.solmelor.models;

import java.util.ArrayList;

/**
 * The data list stays null until it is set.
 */
public class AdsPojo extends BaseModel {

    private ArrayList<AdsModel> data;

    public ArrayList<AdsModel> getData() {
        return data;
    }

    public void setData(ArrayList<AdsModel> data) {
        this.data = data;
    }
}
