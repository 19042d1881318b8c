package com.solmelor.models;

import java.io.Serializable;

/**
 * A message to the user, also used to hand a top-up amount to the payment screen;
 * msgType 11 is a withdrawal.
 */
public class NotificationModel implements Serializable {

    private double amount;
    private String currency;
    private String title;
    private String message;
    private int msgType;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public int getMsgType() {
        return msgType;
    }
}
