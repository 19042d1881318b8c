/*
 * Serializable bean for one deal: an id, offer text, prize, reward and validity as strings, a
 * merchant id, an int reward threshold, a banner, an active flag, a version number, place ids,
 * place objects, a distance, a type, a visit count and a currency. Every accessor reads or writes
 * its field directly, with no checks or defaults.
 */
package com.solmelor.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DealsModel implements Serializable {

    /**
     * Renaming _id, __v or marchantId changes the field names that any name-based mapper sees, so
     * these spellings are kept as they are.
     */
    private String _id;
    private String dealOffer;
    private String prize;
    private String reward;
    private String validity;
    private String marchantId;
    /**
     * Unlike prize and reward, this is an int, so it is 0 when unset.
     */
    private int againstReward;
    private String banner;
    private boolean isActive;
    private int __v;
    /**
     * placeId holds plain id strings, while places holds full PlaceModel objects. The two lists
     * are set on their own, and nothing here keeps them in step.
     */
    private ArrayList<String> placeId;
    private ArrayList<PlaceModel> places;
    /**
     * Distance and visitCount are kept as text, so callers must parse them before comparing or
     * adding.
     */
    private String distance;
    private String type;
    private String visitCount;
    private String currency;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDealOffer() {
        return dealOffer;
    }

    public void setDealOffer(String dealOffer) {
        this.dealOffer = dealOffer;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getMarchantId() {
        return marchantId;
    }

    public void setMarchantId(String marchantId) {
        this.marchantId = marchantId;
    }

    public int getAgainstReward() {
        return againstReward;
    }

    public void setAgainstReward(int againstReward) {
        this.againstReward = againstReward;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * This accessor pair drops the is prefix from the setter name, which gives setActive.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public ArrayList<String> getPlaceId() {
        return placeId;
    }

    public void setPlaceId(ArrayList<String> placeId) {
        this.placeId = placeId;
    }

    public ArrayList<PlaceModel> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<PlaceModel> places) {
        this.places = places;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
