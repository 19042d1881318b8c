/*
 * Pairs a transaction result with order details so both travel together in one request; either
 * field may be left null, since nothing here requires them.
 */
package com.pelvinex.checkout.vco.request.walletservice;

import com.pelvinex.internal.OrderDetails;
import com.pelvinex.internal.TransactionResult;

public class UpdatePaymentInfoRequest {

    private static final long serialVersionUID = 66436L;

    private TransactionResult payInfo;
    private OrderDetails orderInfo;

    public TransactionResult getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(TransactionResult payInfo) {
        this.payInfo = payInfo;
    }

    public OrderDetails getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderDetails orderInfo) {
        this.orderInfo = orderInfo;
    }
}
