/*
 * Stand-in for the Samsung Pay SDK's PaymentInfo (the vendor SDK is not served): the order a
 * payment sheet would show, built with its builders.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.List;

/**
 * Plain holder for the order. The builders write straight into one instance, and build returns
 * that same instance without checks. billingAddress has no setter, so getBillingAddress returns
 * null.
 */
public class PaymentInfo {
    private String merchantId, merchantName, orderNumber;
    private PaymentProtocol paymentProtocol;
    private List<SpaySdk.Brand> allowedCardBrands;
    private boolean cardHolderNameEnabled, recurringEnabled;
    private Amount amount;
    private Address billingAddress;

    public Address getBillingAddress() {
        return billingAddress;
    }

    public enum PaymentProtocol { PROTOCOL_3DS }

    public static class Address {
        private String postalCode;

        public String getPostalCode() {
            return postalCode;
        }
    }

    public static class Amount {
        private String currencyCode, itemTotalPrice, shippingPrice, tax, totalPrice;

        public static class Builder {
            private final Amount amount = new Amount();

            public Builder setCurrencyCode(String currencyCode) { amount.currencyCode = currencyCode; return this; }
            public Builder setItemTotalPrice(String itemTotalPrice) { amount.itemTotalPrice = itemTotalPrice; return this; }
            public Builder setShippingPrice(String shippingPrice) { amount.shippingPrice = shippingPrice; return this; }
            public Builder setTax(String tax) { amount.tax = tax; return this; }
            public Builder setTotalPrice(String totalPrice) { amount.totalPrice = totalPrice; return this; }

            public Amount build() {
                return amount;
            }
        }
    }

    public static class Builder {
        private final PaymentInfo info = new PaymentInfo();

        public Builder setMerchantId(String merchantId) { info.merchantId = merchantId; return this; }
        public Builder setMerchantName(String merchantName) { info.merchantName = merchantName; return this; }
        public Builder setOrderNumber(String orderNumber) { info.orderNumber = orderNumber; return this; }
        public Builder setPaymentProtocol(PaymentProtocol paymentProtocol) { info.paymentProtocol = paymentProtocol; return this; }
        public Builder setAllowedCardBrands(List<SpaySdk.Brand> brands) { info.allowedCardBrands = brands; return this; }
        public Builder setCardHolderNameEnabled(boolean enabled) { info.cardHolderNameEnabled = enabled; return this; }
        public Builder setRecurringEnabled(boolean enabled) { info.recurringEnabled = enabled; return this; }
        public Builder setAmount(Amount amount) { info.amount = amount; return this; }

        public PaymentInfo build() {
            return info;
        }
    }
}
