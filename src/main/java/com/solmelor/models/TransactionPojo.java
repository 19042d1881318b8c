/*
 * Adds the transaction list to BaseModel's status fields; the list is null when absent.
 */
package com.solmelor.models;

import java.util.ArrayList;

/**
 * Answer of /api/transaction.
 */
public class TransactionPojo extends BaseModel {

    private ArrayList<TransactionModel> transaction;

    public ArrayList<TransactionModel> getTransaction() {
        return transaction;
    }
}
