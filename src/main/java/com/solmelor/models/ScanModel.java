package com.solmelor.models;

import java.io.Serializable;

/**
 * Data of a ScanPojo answer; no field of it is read yet.
 */
public class ScanModel implements Serializable {
}
