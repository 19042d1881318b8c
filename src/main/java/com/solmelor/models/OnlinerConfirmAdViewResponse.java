/*
 * Standalone response, not a BaseModel, that holds only the grant_internet_url value mapped into
 * grantInternetUrl.
 */
package com.solmelor.models;

import com.google.gson.annotations.SerializedName;

public class OnlinerConfirmAdViewResponse {

    @SerializedName("grant_internet_url")
    private String grantInternetUrl;

    public String getGrantInternetUrl() {
        return grantInternetUrl;
    }

    public void setGrantInternetUrl(String grantInternetUrl) {
        this.grantInternetUrl = grantInternetUrl;
    }
}
