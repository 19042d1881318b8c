/*
 * Serializable profile of the checkout user: username, notification email, first and last name,
 * country, language, and whether the username is remembered.
 */
package com.pelvinex.internal;

import java.io.Serializable;

public class VmeUser implements Serializable {

    public static final String TAG = "bx";

    private CountryInfo mCountry;
    /**
     * The language starts as English for every new user.
     */
    private LanguageInfo mLanguage = LanguageInfo.ENGLISH;
    private String mUsername;
    private String mNotificationsEmailAddress;
    private boolean mRememberThisUser;
    private String mFirstName;
    private String mLastName;

    public final String getUsername() {
        return mUsername;
    }

    public final void setUsername(String username) {
        mUsername = username;
    }

    public final String getNotificationsEmailAddress() {
        return mNotificationsEmailAddress;
    }

    public final void setNotificationsEmailAddress(String email) {
        mNotificationsEmailAddress = email;
    }

    /**
     * CheckoutFlowData sets this at construction from whether a remembered username is stored.
     */
    public final void setRememberThisUser(boolean isRemember) {
        mRememberThisUser = isRemember;
    }

    /**
     * Returns only the username, so a user without one prints as "null" when concatenated into a
     * string.
     */
    @Override
    public String toString() {
        return mUsername;
    }

    public final void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public final String getFirstName() {
        return mFirstName;
    }

    public final void setLastName(String lastName) {
        mLastName = lastName;
    }

    public final String getLastName() {
        return mLastName;
    }

}
