/*
 * BaseModel response whose data field holds a list of PromoModel entries, or null.
 */
package com.solmelor.models;

import java.util.ArrayList;

public class PromoPojo extends BaseModel {

    private ArrayList<PromoModel> data;

    public ArrayList<PromoModel> getData() {
        return data;
    }

    public void setData(ArrayList<PromoModel> data) {
        this.data = data;
    }
}
