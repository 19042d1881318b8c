/*
 * BaseModel response whose data field holds a list of SpendingModel entries, or null.
 */
package com.solmelor.models;

import java.util.ArrayList;

public class SpendingPojo extends BaseModel {

    private ArrayList<SpendingModel> data;

    public ArrayList<SpendingModel> getData() {
        return data;
    }

    public void setData(ArrayList<SpendingModel> data) {
        this.data = data;
    }
}
