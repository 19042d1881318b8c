/*
 * Receives the result of the in-app payment started by SamsungPayStatusListener. The credentials
 * become a Base64 token, stored as authHash on the shared My2c2pSDK object before paymentView
 * retries the payment; failures go to handleError or handleResult. Card and address changes send a
 * fresh createAmount back through the same PaymentManager.
 */
package com.garrovo.my2c2psdk.mobile;

import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.utils.MobilePaymentUtils;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import org.spongycastle.util.encoders.Base64;

final class SamsungPayTransactionListener implements PaymentManager.TransactionInfoListener {

    /**
     * The same PaymentManager that called startInAppPay, used to send amount updates for this
     * payment.
     */
    private final PaymentManager manager;
    private SamsungPayPayment payment;

    SamsungPayTransactionListener(final SamsungPayPayment payment, final PaymentManager m) {
        this.payment = payment;
        this.manager = m;
    }

    @Override
    public final void onFailure(final int status, final Bundle errorData) {
        // -7: the user canceled the transaction
        if (status == -7) {
            payment.paymentView.handleError("The transaction is canceled");
        } else {
            payment.paymentView.handleResult("501"
                    , payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
        }
    }

    @Override
    public final void onSuccess(final PaymentInfo info, final String credentialsString,
                                final Bundle extraPaymentData) {
        if (credentialsString != null && !credentialsString.isEmpty()) {
            try {
                // getBytes() uses the platform default charset. Base64 output is ASCII, so reading
                // it back as UTF-8 gives the same characters.
                final String samsungPayToken = new String(Base64.encode(
                        credentialsString.getBytes()), "UTF-8");
                payment.m2C2PSDK.authHash = samsungPayToken;
                payment.paymentView.retryPayment();
                // The return skips the credential-empty result below.
                return;
            } catch (final Exception ignored) {
            }
        }
        // Reached for a null or empty credential string, and also when encoding throws, since that
        // exception is swallowed.
        payment.paymentView.handleResult("501"
                , payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_credential_empty));
    }

    @Override
    public final void onCardInfoUpdated(final CardInfo selectedCardInfo) {
        // IllegalStateException and NullPointerException are printed and not rethrown; other
        // exceptions propagate.
        try {
            manager.updateAmount(payment.createAmount());
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onAddressUpdated(final PaymentInfo paymentInfo) {
        int errCode;

        try {
            errCode = MobilePaymentUtils.SamsungPay.validateBillingAddress(paymentInfo.getBillingAddress());

            // A non-zero code from validateBillingAddress goes to updateAmountFailed; zero sends
            // the recalculated amount instead.
            if (errCode != 0) {
                manager.updateAmountFailed(errCode);
            } else {
                manager.updateAmount(payment.createAmount());
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
