package com.solmelor.models;

import java.util.ArrayList;

/**
 * Response wrapper whose data lists the user's cards.
 */
public class CardPojo extends BaseModel {

    private ArrayList<CardModel> data;

    public ArrayList<CardModel> getData() {
        return data;
    }
}
