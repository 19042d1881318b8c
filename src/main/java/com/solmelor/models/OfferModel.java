/*
 * Serializable offer bean whose fields each carry Gson Expose and SerializedName. If Gson is set
 * to skip unexposed fields, every field here still maps. Three fields differ from their keys: _id
 * maps to id, isOnside to isOnSide and dateFormate to dateFormated. toString is built with Apache
 * Commons ToStringBuilder and covers only part of the state.
 */
package com.solmelor.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class OfferModel implements Serializable {

    /**
     * The JSON key _id is read into a field named id.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    @SerializedName("dealOffer")
    private String dealOffer;
    @Expose
    @SerializedName("banner")
    private String banner;
    /**
     * The key is spelled isOnside with a lowercase s; the accessors are isOnSide and setOnSide.
     */
    @Expose
    @SerializedName("isOnside")
    private boolean isOnSide;
    @Expose
    @SerializedName("terms")
    private String terms;
    /**
     * The key dateFormate fills dateFormated and carries text that is already formatted.
     */
    @Expose
    @SerializedName("dateFormate")
    private String dateFormated;
    @Expose
    @SerializedName("places")
    private ArrayList<PlaceModel> places;
    /**
     * A float, so it is 0.0 when the key is absent.
     */
    @Expose
    @SerializedName("purchasePoints")
    private float purchasePoints;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDealOffer() {
        return dealOffer;
    }

    public void setDealOffer(String dealOffer) {
        this.dealOffer = dealOffer;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public float getPurchasePoints() {
        return purchasePoints;
    }

    public void setPurchasePoints(float purchasePoints) {
        this.purchasePoints = purchasePoints;
    }

    public boolean isOnSide() {
        return isOnSide;
    }

    public void setOnSide(boolean onSide) {
        isOnSide = onSide;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getDateFormated() {
        return dateFormated;
    }

    public void setDateFormated(String dateFormated) {
        this.dateFormated = dateFormated;
    }

    public ArrayList<PlaceModel> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<PlaceModel> places) {
        this.places = places;
    }

    /**
     * Prints id, dealOffer, banner and purchasePoints only; isOnSide, terms, dateFormated and
     * places are left out.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("dealOffer", dealOffer)
                .append("banner", banner)
                .append("purchasePoints", purchasePoints).toString();
    }
}
