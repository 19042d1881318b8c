package com.solmelor.models;

import java.io.Serializable;

/**
 * Answer of a payment: the payment made.
 */
public class PaymentPojo extends BaseModel implements Serializable {

    private PaymentModel payment;

    public PaymentModel getPayment() {
        return payment;
    }
}
