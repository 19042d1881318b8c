/*
 * Serves both as the profile the app shows and edits and as the session data returned at log-in.
 * Editable profile text has setters, so a screen can fill a UserPojo and send it as the update
 * body. The session fields (authKey, card, qrCode, currencies, currencyCode, balance and points)
 * are read-only here and set only from the answer.
 */
package com.solmelor.models;

import java.util.ArrayList;

/**
 * The user's profile (answer of /api/me, body of the profile update) and, at log-in, the session:
 * auth key, membership card, QR code path, currencies, balances and points. Text fields are never
 * null: callers check them with isEmpty().
 */
public class UserPojo extends BaseModel {

    /**
     * The empty-string defaults cover only these six fields; image, authKey, qrCode and
     * currencyCode start as null.
     */
    private String name = "";
    private String phoneNumber = "";
    private String address = "";
    private String email = "";
    private String dob = "";
    private String gender = "";
    /**
     * Only name, address, email, dob and gender have setters; phoneNumber and every field from
     * here down can be read but not set here.
     */
    private String image;
    private String authKey;
    private CardModel card;
    private String qrCode;
    private ArrayList<String> currencies;
    private String currencyCode;
    private ArrayList<BalanceModel> balance;
    /**
     * points is a float, so it defaults to 0.0 when absent, while per-currency amounts live in the
     * balance list.
     */
    private float points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImage() {
        return image;
    }

    public String getAuthKey() {
        return authKey;
    }

    public CardModel getCard() {
        return card;
    }

    public String getQrCode() {
        return qrCode;
    }

    public ArrayList<String> getCurrencies() {
        return currencies;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public ArrayList<BalanceModel> getBalance() {
        return balance;
    }

    public float getPoints() {
        return points;
    }
}
