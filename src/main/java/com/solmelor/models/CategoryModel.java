/*
 * Category record whose id and name have setters, so an entry can be built in code, such as the
 * all-shops one with id "-1"; image has no setter.
 */
package com.solmelor.models;

import java.io.Serializable;

/**
 * A shop category; the id "-1" stands for all shops.
 */
public class CategoryModel implements Serializable {

    private String _id;
    private String name;
    private String image;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }
}
