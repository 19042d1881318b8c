/*
 * Holds one spending row read-only, with a getter per field and no setters. Which of amount,
 * reward and visitCount is meaningful follows spendingType. The class is Serializable so a row can
 * be passed whole in a Bundle.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * One spending at a place; spendingType 0 = reward points, 1 = amount, 2 = visit. dated in milliseconds.
 */
public class SpendingModel implements Serializable {

    private String itemName;
    private String placeName;
    private String name;
    private String dealName;
    private String currency;
    private double amount;
    private int reward;
    private int visitCount;
    /**
     * A spendingType missing from the answer reads as 0, which is the reward-points kind.
     */
    private int spendingType;
    private long dated;

    public String getItemName() {
        return itemName;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getName() {
        return name;
    }

    public String getDealName() {
        return dealName;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }

    public int getReward() {
        return reward;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getSpendingType() {
        return spendingType;
    }

    public long getDated() {
        return dated;
    }
}
