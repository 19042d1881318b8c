package com.pelvinex.internal;

/**
 * The Class ActivationRequest.
 * Represents a request to activate.
 */
public final class ActivationRequest {

    /** The context. */
    private RequestContext context;

    /** The user name. */
    private String userName;

    /** The activation token. */
    private String activationToken;

    /**
     * Sets the user name.
     *
     * @param userName the new user name
     */
    public final void setUserName(final String userName) {
        // The user name, context and token are set separately; nothing enforces that all three are
        // present.
        this.userName = userName;
    }

    /**
     * Sets the context.
     *
     * @param context the new context
     */
    public final void setContext(final RequestContext context) {
        this.context = context;
    }

    /**
     * Sets the token.
     *
     * @param activationToken the new activation token
     */
    public final void setActivationToken(final String activationToken) {
        this.activationToken = activationToken;
    }

}
