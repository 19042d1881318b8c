package com.solmelor.models;

/**
 * Answer of the grant-internet URL: whether access was granted.
 */
public class OnlinerGrantInternetAccessResponse {

    private boolean accepted;

    public boolean isAccepted() {
        return accepted;
    }
}
