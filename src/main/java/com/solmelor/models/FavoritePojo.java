package com.solmelor.models;

import java.util.ArrayList;

/**
 * Response wrapper whose data lists FavoriteModel entries; data may be null.
 */
public class FavoritePojo extends BaseModel {

    private ArrayList<FavoriteModel> data;

    public ArrayList<FavoriteModel> getData() {
        return data;
    }

    public void setData(ArrayList<FavoriteModel> data) {
        this.data = data;
    }
}
