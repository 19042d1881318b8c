/*
 * Builds the ordered list of payment choices shown to the user from the merchant's Options flags.
 * The constructor stores the context, options, SDK object and callback, then runs init. init
 * clears the list and appends one PaymentTypeInfo per enabled method, each with an icon, a
 * localized title, a layout flag and a fragment whose arguments hold the SDK object plus any
 * channel or installment type. Samsung Pay is checked last and is added only from inside a status
 * listener, which is also the only place that calls PaymentTypesCallback. reloadPaymentOption
 * reruns init over the same shared list.
 */
package com.garrovo.my2c2psdk.model;

import android.content.Context;
import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.callback.PaymentTypesCallback;
import com.garrovo.my2c2psdk.adapter.BankAdapter.Utils2;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.mobile.SamsungPayPayment;
import com.garrovo.my2c2psdk.payment.BankChannelFragment;
import com.garrovo.my2c2psdk.payment.CardPaymentFragment;
import com.garrovo.my2c2psdk.payment.ChannelFragment;
import com.garrovo.my2c2psdk.payment.CounterPaymentFragment;
import com.garrovo.my2c2psdk.payment.InstallmentFragment;
import com.garrovo.my2c2psdk.payment.KioskFragment;
import com.garrovo.my2c2psdk.payment.PaymentChannelFragment;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;

import java.util.ArrayList;

public class MerchantPaymentOption {

    /**
     * The SDK object passed to every fragment under the "My2c2pSDK" key; its productionMode and
     * samsungPayServiceId also decide whether the MPU and Samsung Pay entries appear.
     */
    private My2c2pSDK m2C2PSDK;
    Context mContext;
    private Options mMerchantOption;
    /**
     * Called only from the Samsung Pay branch of init; when Samsung Pay is not allowed or its
     * service id is blank, init finishes without any callback.
     */
    PaymentTypesCallback mPaymentOptionListener;

    /**
     * Shared, mutable result list; getPaymentOptionList hands out this same instance, so a holder
     * of it sees later changes made by init or by the Samsung Pay listener.
     */
    ArrayList<PaymentTypeInfo> mPaymentTypeInfoList = new ArrayList<>();

    /**
     * merchantInfo must be non-null and return options, because init reads the flags straight
     * away.
     */
    public MerchantPaymentOption(Context context, MerchantInfo merchantInfo, My2c2pSDK m2C2PSDK,
                                 PaymentTypesCallback paymentOptionListener) {
        mContext = context;
        mMerchantOption = merchantInfo.getOptions();
        this.m2C2PSDK = m2C2PSDK;
        mPaymentOptionListener = paymentOptionListener;
        init();
    }

    /**
     * Returns the live list, not a copy, ordered as init appended the entries.
     */
    public ArrayList<PaymentTypeInfo> getPaymentOptionList() {
        return mPaymentTypeInfoList;
    }

    /**
     * The order of the checks fixes the entry order: installment, loan-card installment, card,
     * counter, bank channel, kiosk, MPU, Alipay, UPOP, MasterPass, then Samsung Pay. For example,
     * options that allow only card payment and Alipay produce two entries, card first, and no
     * callback.
     */
    public void init() {
        // Clearing first keeps a rerun through reloadPaymentOption from duplicating entries.
        mPaymentTypeInfoList.clear();

        if (mMerchantOption.isAllowIPP()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_credit_card, R.drawable.icon_payment_credit_card_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_installment));
            // The installment, card, counter, bank and kiosk entries are marked as having their
            // own payment layout, and the channel entries further down are marked false.
            paymentTypeInfo.setContainPaymentLayout(true);
            Bundle mArgs = new Bundle();
            // The installment type key separates this entry from the loan-card one, which passes
            // LOAN_CARD plus a CLOSED_LOOP card type.
            mArgs.putSerializable("InstallmentType", My2c2pSDK.InstallmentType.NORMAL);
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            InstallmentFragment installmentFragment = new InstallmentFragment();
            installmentFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(installmentFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllowIPPLoanCard()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_credit_card, R.drawable.icon_payment_credit_card_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_installment_loan_card));
            paymentTypeInfo.setContainPaymentLayout(true);
            Bundle mArgs = new Bundle();
            mArgs.putSerializable("CardType", My2c2pSDK.CardType.CLOSED_LOOP);
            mArgs.putSerializable("InstallmentType", My2c2pSDK.InstallmentType.LOAN_CARD);
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            InstallmentFragment installmentFragment = new InstallmentFragment();
            installmentFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(installmentFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllowCCPayment()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_credit_card, R.drawable.icon_payment_credit_card_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_cc));
            paymentTypeInfo.setContainPaymentLayout(true);
            Bundle mArgs = new Bundle();
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            CardPaymentFragment creditCardFragment = new CardPaymentFragment();
            creditCardFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(creditCardFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllow123Payment()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_123, R.drawable.icon_payment_123_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_counter));
            paymentTypeInfo.setContainPaymentLayout(true);
            Bundle mArgs = new Bundle();
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            CounterPaymentFragment counterPaymentFragment = new CounterPaymentFragment();
            counterPaymentFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(counterPaymentFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllowBankChannelPayment()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            // Bank channel and kiosk reuse the counter payment icons.
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_123, R.drawable.icon_payment_123_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_bank));
            paymentTypeInfo.setContainPaymentLayout(true);
            Bundle mArgs = new Bundle();
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            BankChannelFragment bankChannelFragment = new BankChannelFragment();
            bankChannelFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(bankChannelFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllow123KioskPayment()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_123, R.drawable.icon_payment_123_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_kiosk));
            paymentTypeInfo.setContainPaymentLayout(true);
            Bundle mArgs = new Bundle();
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            KioskFragment kioskFragment = new KioskFragment();
            kioskFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(kioskFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        // MPU is only offered when the merchant allows it and Utils2.isApiSupported accepts the
        // SDK's productionMode. The merchant flag alone is not enough.
        if (mMerchantOption.isAllowMPU() && Utils2.isApiSupported(m2C2PSDK.productionMode)) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_mpu, R.drawable.icon_payment_mpu_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_mpu));
            paymentTypeInfo.setContainPaymentLayout(false);
            Bundle mArgs = new Bundle();
            // The channel entries all use ChannelFragment and differ only in the PaymentChannel
            // value in their arguments.
            mArgs.putSerializable("PaymentChannel", My2c2pSDK.PaymentChannel.MPU);
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            ChannelFragment mpuFragment = new ChannelFragment();
            mpuFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(mpuFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllowAlipay()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_alipay, R.drawable.icon_payment_alipay_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_alipay));
            paymentTypeInfo.setContainPaymentLayout(false);
            Bundle mArgs = new Bundle();
            mArgs.putSerializable("PaymentChannel", My2c2pSDK.PaymentChannel.ALIPAY);
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            ChannelFragment alipayFragment = new ChannelFragment();
            alipayFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(alipayFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllowUPOP()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_upop, R.drawable.icon_payment_upop_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_upop));
            paymentTypeInfo.setContainPaymentLayout(false);
            Bundle mArgs = new Bundle();
            mArgs.putSerializable("PaymentChannel", My2c2pSDK.PaymentChannel.UPOP);
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            ChannelFragment alipayFragment = new ChannelFragment();
            alipayFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(alipayFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        if (mMerchantOption.isAllowMasterPass()) {
            PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo();
            paymentTypeInfo.setPaymentTypeIcon(mContext, R.drawable.icon_payment_master_pass, R.drawable.icon_payment_master_pass_compat);
            paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_masterpass));
            paymentTypeInfo.setContainPaymentLayout(false);
            Bundle mArgs = new Bundle();
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            ChannelFragment masterPassalPayFragment = new ChannelFragment();
            mArgs.putSerializable("PaymentChannel", My2c2pSDK.PaymentChannel.MASTER_PASS);
            masterPassalPayFragment.setArguments(mArgs);
            paymentTypeInfo.setFragment(masterPassalPayFragment);
            mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        // Needs both the merchant flag and a non-blank service id on the SDK object. The entry is
        // built here, but it is added to the list only inside the status listener, so it always
        // lands after every other entry.
        if (mMerchantOption.isAllowSamsungPay() && Utils2.isNotBlank((Object) m2C2PSDK.samsungPayServiceId)) {
            PaymentTypeInfo info = new PaymentTypeInfo();
            info.setPaymentTypeIcon(mContext, R.drawable.icon_payment_samsung_pay, R.drawable.icon_payment_samsung_pay_compat);
            info.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_pay_samsung_pay));
            // Unlike the other entries, setContainPaymentLayout is not called here, so this flag
            // keeps its default of false.
            Bundle mArgs = new Bundle();
            mArgs.putParcelable("My2c2pSDK", m2C2PSDK);
            PaymentChannelFragment samsungPayFragment = new PaymentChannelFragment();
            mArgs.putSerializable("PaymentChannel", My2c2pSDK.PaymentChannel.SAMSUNG_PAY);
            samsungPayFragment.setArguments(mArgs);
            info.setFragment(samsungPayFragment);
            // Builds a SamsungPay client from the context and the SDK object so the device's
            // Samsung Pay status can be queried.
            SamsungPay samsugPay = new SamsungPayPayment(mContext, m2C2PSDK).build();
            try {
                samsugPay.getSamsungPayStatus(new StatusListener() {
                    @Override
                    public void onSuccess(int status, Bundle bundle) {
                        // Only the not-ready and ready statuses can add the entry; any other
                        // status adds nothing but still reaches the callback after the switch.
                        switch (status) {
                            case SamsungPay.SPAY_NOT_READY:
                                // A not-ready status with a null bundle adds nothing.
                                if (null != bundle) {
                                    int errorReason;
                                    errorReason = bundle.getInt(SamsungPay.EXTRA_ERROR_REASON);
                                    // Two specific error reasons swap in other title resources
                                    // (update_samsung_pay and activate_samsung_pay); any other
                                    // reason keeps the pay title set when the entry was built.
                                    if (-357 == errorReason) {
                                        info.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_update_samsung_pay));
                                        mPaymentTypeInfoList.add(info);
                                    } else if (-356 == errorReason) {
                                        info.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_activate_samsung_pay));
                                        mPaymentTypeInfoList.add(info);
                                    } else {
                                        mPaymentTypeInfoList.add(info);
                                    }
                                }
                                break;
                            case SamsungPay.SPAY_READY:
                                // Sets the pay title again; the entry already carries it from when
                                // it was built.
                                info.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_pay_samsung_pay));
                                mPaymentTypeInfoList.add(info);
                                break;
                        }

                        // Reports the whole list, including every entry appended before the
                        // Samsung Pay check.
                        mPaymentOptionListener.onPaymentTypesLoaded(getPaymentOptionList());
                    }

                    @Override
                    public void onFail(int status, Bundle bundle) {
                        // On failure the list is reported without a Samsung Pay entry.
                        mPaymentOptionListener.onPaymentTypesLoaded(getPaymentOptionList());
                    }
                });

            } catch (Exception e) {
                // If the status query throws, the list is still reported without Samsung Pay, so
                // the caller still gets a callback.
                mPaymentOptionListener.onPaymentTypesLoaded(getPaymentOptionList());
            }
        }

    }

    /**
     * Rebuilds from the same stored options and SDK object; each entry and fragment is a new
     * instance.
     */
    public void reloadPaymentOption() {
        init();
    }
}
