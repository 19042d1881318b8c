/*
 * BaseModel response whose data field holds a list of VoucherModel entries, or null.
 */
package com.solmelor.models;

import java.util.ArrayList;

public class VoucherPojo extends BaseModel {

    private ArrayList<VoucherModel> data;

    public ArrayList<VoucherModel> getData() {
        return data;
    }

    public void setData(ArrayList<VoucherModel> data) {
        this.data = data;
    }
}
