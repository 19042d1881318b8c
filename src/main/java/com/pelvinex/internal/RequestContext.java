package com.pelvinex.internal;

import java.math.BigInteger;

/**
 * The Class RequestContext.
 */
public final class RequestContext {

    /**
     * User's Global Session ID
     */
    private String globalSessionId;

    /** Context of the request **/
    private FlowContext context;

    /** AdId Or Cookie Id*/
    private String idForOriginalSource;

    /** User's CookieId*/
    private String cookieId;

    /** User's Site ID*/
    private String siteId;

    /** User's Merchant ID*/
    private String merchantId;

    /** URL of the Merchant Referral*/
    private String merchantReferralUrl;

    /** Customer Id For Original Source*/
    private String customerIdForOriginalSource;

    /** Eventsource**/
    private EventSource eventSource;

    /** Channel**/
    private Channel channel;

    /** Client IP Address**/
    private String clientIP;

    /** Authentication Level**/
    private String authenticationLevel;

    /** Event subtype**/
    private EventSubType eventSubType;

    /** Event Id**/
    private BigInteger eventId;

    /** Sub-Context e.g. MOB**/
    private ContextType SubContext;

    /** TransactionManager session id. */
    private String tmSessionId;

    /**
     * DFP Session id.
     */
    private String dfpSessionId;

    /**
     * api key assigned to merchant
     */
    private String merchantApiKey;

    /**
     * @param context the context to set
     */
    public final void setContext(final FlowContext context) {
        // The flow context is stored as given; null is accepted and simply leaves the field unset.
        this.context = context;
    }

    /**
     * @param SubContext the SubContext to set
     */
    public final void setSubContext(final ContextType SubContext) {
        // Set by SdkCore to MOBILE_SDK for every request context it builds.
        this.SubContext = SubContext;
    }

    /**
     * @param channel the channel to set
     */
    public final void setChannel(final Channel channel) {
        this.channel = channel;
    }

    /**
     * @param eventSource the eventSource to set
     */
    public final void setEventSource(final EventSource eventSource) {
        // SdkCore always sets LightboxTW here, regardless of the flow.
        this.eventSource = eventSource;
    }

    /**
     * @param eventSubType the eventSubType to set
     */
    public final void setEventSubType(final EventSubType eventSubType) {
        this.eventSubType = eventSubType;
    }

    /**
     * @param merchantApiKey the merchant api key to set
     */
    public final void setMerchantApiKey(final String merchantApiKey) {
        // Only set by SdkCore when the key is non-empty, so a missing key leaves this null rather
        // than blank.
        this.merchantApiKey = merchantApiKey;
    }

    /**
     * Filled from the session manager's value; may be null if no session value exists yet.
     */
    public final void setDfpSessionId(String dfpSessionId) {
        this.dfpSessionId = dfpSessionId;
    }
}
