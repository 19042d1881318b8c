/*
 * BaseModel response whose data field holds one ScanModel, or null.
 */
package com.solmelor.models;

public class ScanPojo extends BaseModel{

    private ScanModel data;

    public ScanModel getData() {
        return data;
    }

    public void setData(ScanModel data) {
        this.data = data;
    }
}
