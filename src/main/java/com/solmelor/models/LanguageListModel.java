package com.solmelor.models;

import java.io.Serializable;

/**
 * A language the app offers: name shown, short label, and the locale abbreviation.
 */
public class LanguageListModel implements Serializable {

    private String name;
    private String label;
    private String abbr;

    public LanguageListModel(String name, String label, String abbr) {
        this.name = name;
        this.label = label;
        this.abbr = abbr;
    }

    public String getName() {
        return name;
    }

    public String getAbbr() {
        return abbr;
    }
}
