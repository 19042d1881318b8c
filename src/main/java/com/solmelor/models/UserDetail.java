package com.solmelor.models;

import java.io.Serializable;

/**
 * User details of a FreeWiFiAdsPojo (JSON key "user_detail"); no field of it is read yet.
 */
public class UserDetail implements Serializable {
}
