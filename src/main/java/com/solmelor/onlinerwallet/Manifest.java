/*
 * Custom permission names held as string constants, grouped in a nested permission class.
 */
package com.solmelor.onlinerwallet;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solmelor.onlinerwallet.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.solmelor.onlinerwallet.permission.MAPS_RECEIVE";
    }
}
