/*
 * BaseModel response whose data field holds one PromoModel, or null.
 */
package com.solmelor.models;

public class DealPojo extends BaseModel{

    private PromoModel data;

    public PromoModel getData() {
        return data;
    }

    public void setData(PromoModel data) {
        this.data = data;
    }
}
