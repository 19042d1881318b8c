/*
 * BaseModel response whose data field holds a list of LanguageListModel entries, or null.
 */
package com.solmelor.models;

import java.util.ArrayList;

public class LanguageListPojo extends BaseModel {

    private ArrayList<LanguageListModel> data;

    public ArrayList<LanguageListModel> getData() {
        return data;
    }

    public void setData(ArrayList<LanguageListModel> data) {
        this.data = data;
    }
}
