package com.solmelor.models;

import java.util.ArrayList;

/**
 * Response wrapper whose data lists categories.
 */
public class CategoryPojo extends BaseModel {

    private ArrayList<CategoryModel> data;

    public ArrayList<CategoryModel> getData() {
        return data;
    }
}
