/*
 * BaseModel response whose data field holds one VoucherModel, or null.
 */
package com.solmelor.models;

public class VoucherModelPojo  extends BaseModel{

    private VoucherModel data;

    public VoucherModel getData() {
        return data;
    }

    public void setData(VoucherModel data) {
        this.data = data;
    }
}
