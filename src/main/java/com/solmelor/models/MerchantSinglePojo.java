/*
 * BaseModel response whose data field holds a single MerchantModel, or null.
 */
package com.solmelor.models;

public class MerchantSinglePojo extends BaseModel{

    private MerchantModel data;

    public MerchantModel getData() {
        return data;
    }

    public void setData(MerchantModel data) {
        this.data = data;
    }
}
