/*
 * Per-currency entry filled by Gson from the balance answer; it is Serializable so it can be sent
 * to TopUpActivity as an Intent extra.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * Balance and rebate of one currency.
 */
public class BalanceModel implements Serializable {

    private String currency;
    private double balance;
    private double rebate;

    public String getCurrency() {
        return currency;
    }

    public double getBalance() {
        return balance;
    }

    public double getRebate() {
        return rebate;
    }
}
