/*
 * Response model whose JSON key pin fills otpFromServer through Gson SerializedName; the field
 * stays null when the key is absent.
 */
package com.solmelor.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OTPModel  extends BaseModel implements Serializable {

    @SerializedName("pin")
    private String otpFromServer;

    public String getOtpFromServer() {
        return otpFromServer;
    }

    public void setOtpFromServer(String otpFromServer) {
        this.otpFromServer = otpFromServer;
    }
}
