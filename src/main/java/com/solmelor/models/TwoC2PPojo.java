package com.solmelor.models;

import java.io.Serializable;

/**
 * Card gateway details of a BankPojo (JSON key "tctp"); no field of it is read yet.
 */
public class TwoC2PPojo implements Serializable {
}
