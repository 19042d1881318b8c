package com.solmelor.models;

import java.io.Serializable;

/**
 * Card gateway details of a BankPojo (JSON key "tctp"): what the payment screen fills into a
 * My2c2pSDK request. The amount is in major units and the currency code ISO 4217 numeric.
 */
public class TwoC2PPojo implements Serializable {

    private String merchantId;
    private String secretKey;
    private String privateKey;
    private String uniqueTransactionCode;
    private String desc;
    private double amount;
    private String currencyCode;

    public String getMerchantId() {
        return merchantId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getUniqueTransactionCode() {
        return uniqueTransactionCode;
    }

    public String getDesc() {
        return desc;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
