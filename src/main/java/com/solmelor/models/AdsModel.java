/*
 * Serializable bean for one ad, with three long timestamps, string fields for image, merchant,
 * price, deal, type, title and description, a click count and an active flag. Every field is read
 * and written through plain accessors with no checks. Unset longs and the count stay 0, the flag
 * stays false and the strings stay null.
 */
package com.solmelor.models;

import java.io.Serializable;

public class AdsModel implements Serializable {

    /**
     * Like dated and startDate, a raw long; the code sets no unit and does no conversion.
     */
    private long expiryDate;
    private String image;
    private String merchantId;
    /**
     * Held as text, so a caller must parse it before doing any arithmetic.
     */
    private String price;
    private String dealId;
    private String adsType;
    private long dated;
    /**
     * An int, so it is 0 until set.
     */
    private int clicksCount;
    private String title;
    private boolean isActive;
    private long startDate;
    private String desc;

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public String getDealId() {
        return dealId;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public String getAdsType() {
        return adsType;
    }

    public void setDated(long dated) {
        this.dated = dated;
    }

    public long getDated() {
        return dated;
    }

    public void setClicksCount(int clicksCount) {
        this.clicksCount = clicksCount;
    }

    public int getClicksCount() {
        return clicksCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The accessor pair keeps the field name isActive and adds the usual set and is prefixes,
     * which gives isIsActive for the getter.
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Prints all twelve fields, each value in single quotes, under the label AdsPojo rather than
     * the class name. A null string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return
                "AdsPojo{" +
                        "expiryDate = '" + expiryDate + '\'' +
                        ",image = '" + image + '\'' +
                        ",merchantId = '" + merchantId + '\'' +
                        ",price = '" + price + '\'' +
                        ",dealId = '" + dealId + '\'' +
                        ",adsType = '" + adsType + '\'' +
                        ",dated = '" + dated + '\'' +
                        ",clicksCount = '" + clicksCount + '\'' +
                        ",title = '" + title + '\'' +
                        ",isActive = '" + isActive + '\'' +
                        ",startDate = '" + startDate + '\'' +
                        ",desc = '" + desc + '\'' +
                        "}";
    }
}
