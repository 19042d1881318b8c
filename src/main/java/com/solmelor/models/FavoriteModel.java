/*
 * Read-only contact record with no setters or constructor, so its fields come only from
 * deserialization; a missing key leaves that field null.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * A favourite contact.
 */
public class FavoriteModel implements Serializable {

    private String name;
    private String number;
    private String email;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getEmail() {
        return email;
    }
}
