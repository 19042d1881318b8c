/*
 * BaseModel response with two separate HistoryModel lists, supplementary and master, in place of
 * one data field. Each list is null until set, and nothing here merges them.
 */
package com.solmelor.models;

import java.util.ArrayList;

public class VisitHistoryPojo extends BaseModel {

    private ArrayList<HistoryModel> supplementary;
    private ArrayList<HistoryModel> master;


    public ArrayList<HistoryModel> getSupplementary() {
        return supplementary;
    }

    public void setSupplementary(ArrayList<HistoryModel> supplementary) {
        this.supplementary = supplementary;
    }

    public ArrayList<HistoryModel> getMaster() {
        return master;
    }

    public void setMaster(ArrayList<HistoryModel> master) {
        this.master = master;
    }

}
