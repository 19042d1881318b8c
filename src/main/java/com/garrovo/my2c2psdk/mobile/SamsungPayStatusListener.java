/*
 * Handles the status reply requested by SamsungPayPayment.start(). A ready status builds a
 * PaymentInfo from the shared My2c2pSDK settings and starts the in-app payment with a
 * SamsungPayTransactionListener holding the same PaymentManager. Status 1 may call goToUpdatePage
 * or activateSamsungPay. Other statuses and onFail report a "501" result through
 * payment.paymentView.
 */
package com.garrovo.my2c2psdk.mobile;

import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import java.util.ArrayList;

final class SamsungPayStatusListener implements StatusListener {
    private final SamsungPay samsungPay;
    private SamsungPayPayment payment;

    SamsungPayStatusListener(SamsungPayPayment payment, SamsungPay samsungPay) {
        this.payment = payment;
        this.samsungPay = samsungPay;
    }

    @Override
    public final void onSuccess(int samsungStatusCode, final Bundle bundle) {
        switch (samsungStatusCode) {
            case 2:
                // Samsung Pay is ready: start the in-app payment
                try {
                    // Any exception thrown inside this block, including from getMerchantInfo or
                    // createAmount, ends in the "501" payment-failed result below.
                    PaymentManager paymentManager = new PaymentManager(payment.mContext, payment.createPartnerInfo());

                    PaymentInfo.Builder builder = new PaymentInfo.Builder()
                            .setMerchantId(payment.m2C2PSDK.merchantID);
                    MerchantInfo merchantInfo = payment.paymentView.getMerchantInfo();
                    // VISA is the only brand passed as allowed.
                    ArrayList<SpaySdk.Brand> allowedBrands = new ArrayList<>();
                    allowedBrands.add(SpaySdk.Brand.VISA);
                    // The merchant name is chosen in this order: the trading name when paymentUI
                    // is on and merchant data is present, else samsungPayMerchantName if
                    // isNotBlank accepts it, else the merchant ID. For example, paymentUI off with
                    // a blank name gives merchantID.
                    PaymentInfo paymentInfo = builder
                            .setMerchantName(payment.m2C2PSDK.paymentUI &&
                                    merchantInfo != null &&
                                    merchantInfo.getMerchant() != null ?
                                    merchantInfo.getMerchant().getTradingName() : BankAdapter.Utils2.isNotBlank((Object) payment.m2C2PSDK.samsungPayMerchantName) ?
                                    payment.m2C2PSDK.samsungPayMerchantName : payment.m2C2PSDK.merchantID)
                            .setOrderNumber(payment.m2C2PSDK.uniqueTransactionCode)
                            .setPaymentProtocol(PaymentInfo.PaymentProtocol.PROTOCOL_3DS)
                            .setAllowedCardBrands(allowedBrands)
                            .setCardHolderNameEnabled(true)
                            .setRecurringEnabled(false)
                            .setAmount(payment.createAmount()).build();
                    paymentManager.startInAppPay(paymentInfo, new SamsungPayTransactionListener(payment, paymentManager));
                } catch (final Exception e) {
                    payment.paymentView.handleResult("501"
                            , payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
                }
                break;
            case 1:
                // With a null bundle this case does nothing, and no result is reported.
                if (bundle != null) {
                    // This runs before errorReason is checked, so it is called for every status-1
                    // reply with a bundle, including reasons neither branch handles.
                    payment.paymentView.markReloadPending();

                    // Bundle.getInt returns 0 when the key is missing, which matches neither
                    // branch.
                    final int errorReason = bundle.getInt("errorReason");
                    // Show GUI to upgrade the Samsung Pay app
                    if (-357 == errorReason) {
                        samsungPay.goToUpdatePage();
                    } else if (-356 == errorReason) {
                        samsungPay.activateSamsungPay();
                    }
                }
                break;
            case 0:
            default:
                payment.paymentView.handleResult("501"
                        , payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_device_unsupported));
                break;
        }
    }

    @Override
    public final void onFail(final int errorCode, final Bundle bundle) {
        // errorCode and bundle are not inspected; every failure gives the same message.
        payment.paymentView.handleResult("501"
                , payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
    }
}
