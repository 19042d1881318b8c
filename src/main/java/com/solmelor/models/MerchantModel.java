/*
 * Serializable merchant record read from the server. like is its only field with a setter, so it
 * is the one value code can change after parsing.
 */
package com.solmelor.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A merchant with its images, places and the user's like.
 */
public class MerchantModel implements Serializable {

    /**
     * Named _id to match the JSON key name.
     */
    private String _id;
    private String name;
    private String desc;
    private String distance;
    private int likeCount;
    /**
     * images and places stay null when their keys are missing from the JSON.
     */
    private ArrayList<String> images;
    private String profileImage;
    private String coverImage;
    private ArrayList<PlaceModel> places;
    private String phoneNumber;
    private boolean like;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDistance() {
        return distance;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public ArrayList<PlaceModel> getPlaces() {
        return places;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Changes only the flag; likeCount keeps the value it had when parsed.
     */
    public void setLike(boolean like) {
        this.like = like;
    }
}
