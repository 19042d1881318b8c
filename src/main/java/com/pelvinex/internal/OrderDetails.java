package com.pelvinex.internal;

/**
 * The Class OrderDetails.
 */
public final class OrderDetails {

    /** The serial version UID. */
    private static final long serialVersionUID = 66436L;

    /** The order id. */
    private String orderId;

    /** The subtotal. */
    private String subtotal;

    /** The shipping handling. */
    private String shippingHandling;

    /** The tax. */
    private String tax;

    /** The gift wrap. */
    private String giftWrap;

    /** The total. */
    private String total;

    /** The currency code. */
    private String currencyCode;

    /** The discount. */
    private String discount;

    /** The promo code. */
    private String promoCode;

    /** The misc. */
    private String misc;

    /** The reason. */
    private String reason;

    /** The event type. */
    private String eventType;
}
