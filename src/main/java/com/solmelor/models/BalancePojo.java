package com.solmelor.models;

import java.util.ArrayList;

/**
 * Answer of /api/balance: one BalanceModel per currency.
 */
public class BalancePojo extends BaseModel {

    private ArrayList<BalanceModel> balance;

    public ArrayList<BalanceModel> getBalance() {
        return balance;
    }
}
