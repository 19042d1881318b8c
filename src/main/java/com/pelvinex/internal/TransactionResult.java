package com.pelvinex.internal;

/**
 * The Class TransactionResult.
 */
public final class TransactionResult {

    /** The serial version UID. */
    private static final long serialVersionUID = 66436L;

    /** The event type. */
    private String eventType;

    /** The pay trans id. */
    private String payTransId;

    /** The total. */
    private String total;

    /** The currency code. */
    private String currencyCode;

    /** The event status. */
    private String eventStatus;

    /** The reason. */
    private String reason;

    /** The auth code. */
    private String authCode;

    /** The avs response code. */
    private String avsResponseCode;

}
