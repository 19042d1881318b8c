package com.solmelor.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A voucher the user holds; validity in milliseconds.
 */
public class VoucherModel implements Serializable {

    private String _id;
    private String banner;
    private String merchantImage;
    private String merchantName;
    private String qrImage;
    private String distance;
    private String dealOffer;
    private long validity;
    private String promoCode;
    private ArrayList<PriceModel> prices;

    public String get_id() {
        return _id;
    }

    public String getBanner() {
        return banner;
    }

    public String getMerchantImage() {
        return merchantImage;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getQrImage() {
        return qrImage;
    }

    public String getDistance() {
        return distance;
    }

    public String getDealOffer() {
        return dealOffer;
    }

    public long getValidity() {
        return validity;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public ArrayList<PriceModel> getPrices() {
        return prices;
    }
}
