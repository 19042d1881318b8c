/*
 * Serializable payment request model extending BaseModel: an amount, a currency code, success,
 * fail and cancel URLs, an order reference, a merchant id, a token, a remark, a pay type and a
 * language. Four getters swap in a default when the field is null or holds the text "null" in any
 * letter case. These are remark, which gives "-", token, which gives "", payType, which gives "N",
 * and lang, which gives "E". The other getters return the field as stored.
 */
package com.solmelor.models;

import java.io.Serializable;

public class BBLModel extends BaseModel implements Serializable{

    /**
     * A double with no rounding; it is 0.0 until set.
     */
    private double amount;
    private String currCode;
    private String successUrl;
    private String failUrl;
    private String remark;
    private String cancelUrl;
    private String payType;
    private String orderRef;
    private String token;
    private String merchantId;
    private String lang;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setCurrCode(String currCode) {
        this.currCode = currCode;
    }

    public String getCurrCode() {
        return currCode;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setFailUrl(String failUrl) {
        this.failUrl = failUrl;
    }

    public String getFailUrl() {
        return failUrl;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * For example, a remark of "NULL" or null returns "-", while "paid" is returned as it is.
     */
    public String getRemark() {
        if (remark != null && !remark.equalsIgnoreCase("null"))
            return remark;
        else
            return "-";
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Null or "null" becomes an empty string, so callers never receive null from this getter.
     */
    public String getToken() {
        if (token != null && !token.equalsIgnoreCase("null"))
            return token;
        else
            return "";
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Unset or "Null" yields "N"; any other value, including an empty string, passes through.
     */
    public String getPayType() {
        if (payType != null && !payType.equalsIgnoreCase("null"))
            return payType;
        else
            return "N";
    }

    public void setOrderRef(String orderRef) {
        this.orderRef = orderRef;
    }

    public String getOrderRef() {
        return orderRef;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Unset or "null" yields "E"; the setter stores any value unchanged.
     */
    public String getLang() {
        if (lang != null && !lang.equalsIgnoreCase("null"))
            return lang;
        else
            return "E";
    }

    /**
     * Unlike the other models, this builds its text from the getters, so an unset remark prints as
     * '-' and an unset token as ''.
     */
    @Override
    public String toString() {
        return
                "BBLModel{" +
                        "amount = '" + getAmount() + '\'' +
                        ",currCode = '" + getCurrCode() + '\'' +
                        ",successUrl = '" + getSuccessUrl() + '\'' +
                        ",failUrl = '" + getFailUrl() + '\'' +
                        ",remark = '" + getRemark() + '\'' +
                        ",token = '" + getToken() + '\'' +
                        ",cancelUrl = '" + getCancelUrl() + '\'' +
                        ",payType = '" + getPayType() + '\'' +
                        ",orderRef = '" + getOrderRef() + '\'' +
                        ",merchantId = '" + getMerchantId() + '\'' +
                        ",lang = '" + getLang() + '\'' +
                        "}";
    }
}
