/*
 * Wraps only the shipping address, which may be null; being Serializable lets PurchaseInfo write
 * it inside its serialized field array.
 */
package com.pelvinex.checkout;

import java.io.Serializable;

/**
 * User data the host hands to the checkout.
 */
public final class VisaUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final VisaUserAddress shippingAddress;

    public VisaUserInfo(VisaUserAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public VisaUserAddress getShippingAddress() {
        return shippingAddress;
    }
}
