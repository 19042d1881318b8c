package com.solmelor.models;

import java.io.Serializable;

/**
 * A date as the server splits it: day of month, month name and year.
 */
public class DateModel implements Serializable {

    private int date;
    private String month;
    private int year;

    public int getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
