package com.solmelor.models;

import java.util.ArrayList;

/**
 * Response wrapper whose data lists reward offers.
 */
public class OfferPojo extends BaseModel {

    private ArrayList<OfferModel> data;

    public ArrayList<OfferModel> getData() {
        return data;
    }
}
