package com.pelvinex.internal;

/**
 * The Class UserInfo.
 */
public final class UserInfo {

    /** The serial version UID. */
    private static final long serialVersionUID = 66436L;

    /** The encUserId. */
    private String encUserId;

    /** The user name for authentication. */
    private String userName;

    /** The user first name for display. */
    private String userFirstName;

    /** The user last name for display. */
    private String userLastName;

    /** The user email. */
    private String userEmail;

}
