package com.solmelor.models;

/**
 * One row of the About and Help menus; id tells which page the row opens.
 */
public class AboutModel {

    private String title;
    private String subTitle;
    private int id;
    private boolean hideArrow;

    public AboutModel(String title, String subTitle, int id) {
        this.title = title;
        this.subTitle = subTitle;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getId() {
        return id;
    }

    public boolean isHideArrow() {
        return hideArrow;
    }
}
