package com.solmelor.models;

/**
 * A preset amount (top-up, withdraw) or a payment method row (title and image).
 */
public class TopUpModel {

    private int amount;
    private String title;
    private String image;

    public TopUpModel(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
