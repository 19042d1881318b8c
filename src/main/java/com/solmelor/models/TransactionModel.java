/*
 * Holds one wallet transaction read-only, with its date, text, currency and amount. A missing
 * amount reads as 0.0.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * One wallet transaction; dated in milliseconds.
 */
public class TransactionModel implements Serializable {

    private long dated;
    private String text;
    private String currency;
    private double amount;

    public long getDated() {
        return dated;
    }

    public String getText() {
        return text;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }
}
