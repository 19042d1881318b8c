/*
 * Stand-in for the Samsung Pay SDK's PaymentManager (the vendor SDK is not served): this device
 * has no Samsung Pay, so an in-app payment fails at once and no sheet is shown.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;

public class PaymentManager {
    public PaymentManager(Context context, PartnerInfo partnerInfo) {
    }

    public void startInAppPay(PaymentInfo paymentInfo, TransactionInfoListener listener) {
        listener.onFailure(-350, new Bundle());
    }

    /** No sheet is open, so there is no amount to update. */
    public void updateAmount(PaymentInfo.Amount amount) {
    }

    /** No sheet is open, so there is no amount to refuse. */
    public void updateAmountFailed(int errorCode) {
    }

    public interface TransactionInfoListener {
        void onFailure(int status, Bundle errorData);

        void onSuccess(PaymentInfo info, String credentials, Bundle extraPaymentData);

        void onCardInfoUpdated(CardInfo selectedCardInfo);

        void onAddressUpdated(PaymentInfo paymentInfo);
    }
}
