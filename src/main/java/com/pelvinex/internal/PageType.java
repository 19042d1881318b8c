/*
 * Event subtype carrying string keys for the sign-up, sign-in, terms, privacy, cookies and mobile
 * pages, plus a name read through getName.
 */
package com.pelvinex.internal;

public class PageType extends Event {
    public static final String NEW_CUSTOMER = "signup";
    public static final String SIGNING_IN = "signin";
    public static final String SIGN_IN_AS_A_NEW_USER = "signinasanewuser";
    public static final String TERMS = "terms";
    public static final String PRIVACY = "privacy";
    public static final String COOKIES = "cookies";
    public static final String MOBILE = "mobile";

    private String name;

    public final String getName() {
        return name;
    }
}
