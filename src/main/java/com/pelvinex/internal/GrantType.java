package com.pelvinex.internal;

/**
 * OAuth grant types of the token calls; toString() is the grant_type value sent.
 */
public enum GrantType {
    PASSWORD("password"),
    REFRESH_TOKEN("refresh_token"),
    RENEWAL_ACCESS_TOKEN("renewal_access_token"),
    RENEWAL_ACCESS_TOKEN_WITH_REFRESH_TOKEN("renewal_access_token_with_refresh_token");

    private final String value;

    GrantType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
