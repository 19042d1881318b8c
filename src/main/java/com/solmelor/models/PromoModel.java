/*
 * Carries one deal or promo for display: merchant images and name, offer text, terms, validity,
 * prices and the places it applies at. Every field but like is read-only. The object is
 * Serializable, so it can be handed on whole, with its nested PriceModel and PlaceModel lists, in
 * a Bundle.
 */
package com.solmelor.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A deal or promo; validity in milliseconds, prices one per currency.
 */
public class PromoModel implements Serializable {

    private String _id;
    private String banner;
    private String merchantImage;
    private String merchantName;
    private String distance;
    private String dealOffer;
    private String desc;
    private long validity;
    /**
     * prices and places are null when the answer leaves them out, and their getters return these
     * same lists, so a change made through a getter changes the model.
     */
    private ArrayList<PriceModel> prices;
    private String terms;
    private ArrayList<PlaceModel> places;
    private String qrImage;
    private String country;
    /**
     * like is the only field with a setter, so it alone can change after the object is filled,
     * while every other value stays as read.
     */
    private boolean like;

    public String get_id() {
        return _id;
    }

    public String getBanner() {
        return banner;
    }

    public String getMerchantImage() {
        return merchantImage;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getDistance() {
        return distance;
    }

    public String getDealOffer() {
        return dealOffer;
    }

    public String getDesc() {
        return desc;
    }

    public long getValidity() {
        return validity;
    }

    public ArrayList<PriceModel> getPrices() {
        return prices;
    }

    public String getTerms() {
        return terms;
    }

    public ArrayList<PlaceModel> getPlaces() {
        return places;
    }

    public String getQrImage() {
        return qrImage;
    }

    public String getCountry() {
        return country;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
