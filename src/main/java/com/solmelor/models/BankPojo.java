/*
 * Response model whose JSON keys tctp and bbl fill a TwoC2PPojo and a BBLModel through Gson name
 * mapping; either stays null when its key is absent.
 */
package com.solmelor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankPojo extends BaseModel implements Serializable{

    @SerializedName("tctp")
    private TwoC2PPojo twoC2PPojo;

    @SerializedName("bbl")
    private BBLModel bblPojo;

    public TwoC2PPojo getTwoC2PPojo() {
        return twoC2PPojo;
    }

    public void setTwoC2PPojo(TwoC2PPojo twoC2PPojo) {
        this.twoC2PPojo = twoC2PPojo;
    }

    public BBLModel getBblPojo() {
        return bblPojo;
    }

    public void setBblPojo(BBLModel bblPojo) {
        this.bblPojo = bblPojo;
    }
}
