package com.pelvinex.checkout;

/**
 * Told how SDK start-up went: 0 "success", 1 merchant refused, 2 SDK version blocked, 3 Android
 * version too old, 5 missing parameter, 6 internal error; 7/8 when the checkout pauses/resumes.
 */
public interface VisaCheckoutSdkInitListener {
    void status(int code, String message);
}
