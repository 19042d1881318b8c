/*
 * BaseModel response whose data field holds a list of MerchantModel entries, or null.
 */
package com.solmelor.models;

import java.util.ArrayList;

public class MerchantPojo extends BaseModel {

    private ArrayList<MerchantModel> data;

    public ArrayList<MerchantModel> getData() {
        return data;
    }

    public void setData(ArrayList<MerchantModel> data) {
        this.data = data;
    }
}
