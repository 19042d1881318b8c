/*
 * Serializable request bean for a free Wi-Fi ad, whose fields map to JSON keys through Gson
 * SerializedName. The keys match the field names except mac_address and user_detail. The
 * user_detail key holds a nested UserDetail object, and the other fields are plain strings. The
 * class does not extend BaseModel and has only plain accessors.
 */
package com.solmelor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreeWiFiAdsPojo implements Serializable {

    @SerializedName("password")
    private String password;
    @SerializedName("os")
    private String os;
    /**
     * The snake_case key maps onto the camelCase field name.
     */
    @SerializedName("mac_address")
    private String macAddress;
    /**
     * A nested object, not a string, so its JSON value must be an object.
     */
    @SerializedName("user_detail")
    private UserDetail userDetail;
    @SerializedName("ip")
    private String ip;
    @SerializedName("model")
    private String model;
    @SerializedName("msisdn")
    private String msisdn;

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Prints every field under its JSON key name, with the nested UserDetail shown through its own
     * toString and null values shown as 'null'.
     */
    @Override
    public String toString() {
        return
                "FreeWiFiAdsPojo{" +
                        "password = '" + password + '\'' +
                        ",os = '" + os + '\'' +
                        ",mac_address = '" + macAddress + '\'' +
                        ",user_detail = '" + userDetail + '\'' +
                        ",ip = '" + ip + '\'' +
                        ",model = '" + model + '\'' +
                        ",msisdn = '" + msisdn + '\'' +
                        "}";
    }
}
