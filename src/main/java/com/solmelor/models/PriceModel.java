/*
 * Serializable bean with public fields and no accessors; prices are floats, the rest text.
 */
package com.solmelor.models;

import java.io.Serializable;

public class PriceModel implements Serializable {

    public float actual_price;
    public float final_price;
    public String currency;
    public String _id;
    public String reward;
}
