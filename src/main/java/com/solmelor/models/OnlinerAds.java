/*
 * BaseModel response holding a video string and two URL strings. The URL keys confirmed_view_url
 * and grant_internet_url map through Gson onto camelCase fields. toString prints all three fields
 * under those key names.
 */
package com.solmelor.models;

import com.google.gson.annotations.SerializedName;

public class OnlinerAds extends BaseModel{

    /**
     * The key and the field share the name video, so SerializedName only fixes the mapping against
     * renames.
     */
    @SerializedName("video")
    private String video;
    @SerializedName("confirmed_view_url")
    private String confirmedViewUrl;
    @SerializedName("grant_internet_url")
    private String grantInternetUrl;

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }

    public void setConfirmedViewUrl(String confirmedViewUrl) {
        this.confirmedViewUrl = confirmedViewUrl;
    }

    public String getConfirmedViewUrl() {
        return confirmedViewUrl;
    }

    public String getGrantInternetUrl() {
        return grantInternetUrl;
    }

    public void setGrantInternetUrl(String grantInternetUrl) {
        this.grantInternetUrl = grantInternetUrl;
    }

    /**
     * Each value is quoted, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return
                "OnlinerAds{" +
                        "video = '" + video + '\'' +
                        ",confirmed_view_url = '" + confirmedViewUrl + '\'' +
                        ",grant_internet_url = '" + grantInternetUrl + '\'' +
                        "}";
    }
}
