/*
 * Card record with read-only getters whose values come only from deserialization. It is
 * Serializable so a card can travel in an Intent or Bundle, and that works only if every nested
 * model in its lists is Serializable as well.
 */
package com.solmelor.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A store (loyalty) card or a custom card. Dates are in milliseconds; joinDate and expiryDate
 * come split for display.
 */
public class CardModel implements Serializable {

    /**
     * Named _id to match the JSON key, because the default Gson used by RestNetworkRequestHandler
     * maps fields by their exact names.
     */
    private String _id;
    private String merchantId;
    private String cardType;
    private String name;
    private String cardName;
    private String cardImg;
    private boolean cardStatus;
    private String currency;
    private int reward;
    /**
     * Milliseconds, like expiry below; both stay 0 when the key is absent.
     */
    private long updated;
    private long expiry;
    private String image;
    private String back;
    /**
     * Each list stays null when its key is missing from the JSON, so check for null before
     * iterating.
     */
    private ArrayList<PriceModel> rewards;
    private ArrayList<HistoryModel> visits;
    private ArrayList<PlaceModel> places;
    private ArrayList<SpendingModel> spendings;
    private ArrayList<SpendingModel> transaction;
    /**
     * Split form of the dates for display; null when the server leaves them out.
     */
    private DateModel joinDate;
    private DateModel expiryDate;

    public String get_id() {
        return _id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getName() {
        return name;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardImg() {
        return cardImg;
    }

    public boolean isCardStatus() {
        return cardStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public int getReward() {
        return reward;
    }

    public long getUpdated() {
        return updated;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getImage() {
        return image;
    }

    public String getBack() {
        return back;
    }

    public ArrayList<PriceModel> getRewards() {
        return rewards;
    }

    public ArrayList<HistoryModel> getVisits() {
        return visits;
    }

    public ArrayList<PlaceModel> getPlaces() {
        return places;
    }

    public ArrayList<SpendingModel> getSpendings() {
        return spendings;
    }

    public ArrayList<SpendingModel> getTransaction() {
        return transaction;
    }

    public DateModel getJoinDate() {
        return joinDate;
    }

    public DateModel getExpiryDate() {
        return expiryDate;
    }
}
