/*
 * BaseModel response whose data field holds one CardModel, or null.
 */
package com.solmelor.models;

public class CustomCardPojo extends BaseModel {

    private CardModel data;

    public CardModel getData() {
        return data;
    }

    public void setData(CardModel data) {
        this.data = data;
    }
}
