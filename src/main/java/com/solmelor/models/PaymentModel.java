/*
 * Holds one payment, top-up or withdrawal for its receipt, exposing each field through a getter
 * and offering no setters or constructor. Only reflective filling, such as a JSON parser's, can
 * set the fields, and any field left unfilled keeps Java's default of null, 0 or false. Being
 * Serializable, the whole object can travel as one value in a Bundle or Intent.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * A payment, top-up or withdrawal as the receipt shows it; time and dated in milliseconds.
 */
public class PaymentModel implements Serializable {

    private String currency;
    private String number;
    private String text;
    private String transactionType;
    private String transactionId;
    private long time;
    private long dated;
    /**
     * amount and rebate are primitive doubles, so a value missing from the answer reads as 0.0 and
     * cannot be told apart from a real zero.
     */
    private double amount;
    private String dealName;
    private String placeAddress;
    private double rebate;

    public String getCurrency() {
        return currency;
    }

    public String getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public long getTime() {
        return time;
    }

    public long getDated() {
        return dated;
    }

    public double getAmount() {
        return amount;
    }

    public String getDealName() {
        return dealName;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public double getRebate() {
        return rebate;
    }
}
