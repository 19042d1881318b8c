/*
 * Sets up a Samsung Pay SDK client for an in-app card payment and starts it. start() asks the
 * client for its status and hands the reply to SamsungPayStatusListener, which then uses
 * createPartnerInfo, createAmount and this object's package-private fields. Errors are reported as
 * a "501" result through paymentView.handleResult.
 */
package com.garrovo.my2c2psdk.mobile;

import android.content.Context;
import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.model.Country;
import com.garrovo.my2c2psdk.model.MobilePaymentInfo;
import com.garrovo.my2c2psdk.payment.PaymentChannelFragment;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;

public class SamsungPayPayment extends PaymentBase {
    /**
     * Both listeners report results through this field. The two-argument constructor leaves it
     * null, so start() needs the other constructor.
     */
    PaymentChannelFragment paymentView;
    Context mContext;
    My2c2pSDK m2C2PSDK;
    /**
     * Null unless passed to the three-argument constructor.
     */
    private MobilePaymentInfo.SamsungPayInfo mSamsungPayInfo;

    public SamsungPayPayment(Context context, My2c2pSDK my2c2pSDK) {
        this.mContext = context;
        this.m2C2PSDK = my2c2pSDK;
    }

    public SamsungPayPayment(PaymentChannelFragment paymentView, My2c2pSDK my2c2pSDK, MobilePaymentInfo.SamsungPayInfo samsungPayInfo) {
        this.paymentView = paymentView;
        this.mContext = paymentView.getActivity();
        this.m2C2PSDK = my2c2pSDK;
        this.mSamsungPayInfo = samsungPayInfo;
    }

    private SamsungPay createSamsungPayClient() {
        return new SamsungPay(mContext, createPartnerInfo());
    }

    public SamsungPay build() {
        return createSamsungPayClient();
    }

    public final void start() {
        SamsungPay samsungPay = createSamsungPayClient();
        try {
            // The status reply arrives later on the listener; only an exception thrown by this
            // call itself is caught here.
            samsungPay.getSamsungPayStatus(new SamsungPayStatusListener(this, samsungPay));
        } catch (Exception e) {
            paymentView.handleResult("501", mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
        }
    }

    final PartnerInfo createPartnerInfo() {
        Bundle bundle = new Bundle();
        // The client here and the PaymentManager in SamsungPayStatusListener both take their
        // PartnerInfo from this method, using the service ID from My2c2pSDK.
        bundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        PartnerInfo partnerInfo = new PartnerInfo(m2C2PSDK.samsungPayServiceId, bundle);
        return partnerInfo;
    }

    final PaymentInfo.Amount createAmount() {
        // When paymentUI is false, the amounts below come from m2C2PSDK.amount instead, with
        // shipping and tax fixed at "0.00", so item total and total are equal. When it is true,
        // these four values are used, each "0.00" if no SamsungPayInfo was given.
        String totalAmount = mSamsungPayInfo != null ? mSamsungPayInfo.getItemTotalPrice() : "0.00";
        String shippingPrice = mSamsungPayInfo != null ? mSamsungPayInfo.getShippingPrice() : "0.00";
        String tax = mSamsungPayInfo != null ? mSamsungPayInfo.getTax() : "0.00";
        String grandTotal = mSamsungPayInfo != null ? mSamsungPayInfo.getTotalPrice() : "0.00";

        PaymentInfo.Amount amount = new PaymentInfo.Amount.Builder()
                // (Mandatory) String value must be ISO 4217
                // alphabetical currency code
                .setCurrencyCode(Country.getcurrency(m2C2PSDK.currencyCode))
                // The subtotal amount in the default currency code
                .setItemTotalPrice(!m2C2PSDK.paymentUI ? String.valueOf(m2C2PSDK.amount) : totalAmount)
                // The shipping price
                .setShippingPrice(!m2C2PSDK.paymentUI ? "0.00" : shippingPrice)
                // (Mandatory) The tax amount
                .setTax(!m2C2PSDK.paymentUI ? "0.00" : tax)
                // Total amount charged to the user
                .setTotalPrice(!m2C2PSDK.paymentUI ? String.valueOf(m2C2PSDK.amount) : grandTotal)
                .build();
        return amount;
    }
}
