/*
 * BaseModel response that groups a merchant with its lists of places, deals and spending records.
 * Each field is null until it is set.
 */
package com.solmelor.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantDetailModel extends BaseModel implements Serializable{

    private MerchantModel merchant;
    private ArrayList<PlaceModel> places;
    private ArrayList<DealsModel> deals;
    private ArrayList<SpendingModel> spending;
    /**
     * A second MerchantModel, kept apart from merchant; a response may fill either one, and the
     * other then stays null.
     */
    private MerchantModel data;

    public MerchantModel getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantModel merchant) {
        this.merchant = merchant;
    }

    public ArrayList<PlaceModel> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<PlaceModel> places) {
        this.places = places;
    }

    public ArrayList<DealsModel> getDeals() {
        return deals;
    }

    public void setDeals(ArrayList<DealsModel> deals) {
        this.deals = deals;
    }

    public ArrayList<SpendingModel> getSpending() {
        return spending;
    }

    public void setSpending(ArrayList<SpendingModel> spending) {
        this.spending = spending;
    }

    public MerchantModel getData() {
        return data;
    }

    public void setData(MerchantModel data) {
        this.data = data;
    }

}
