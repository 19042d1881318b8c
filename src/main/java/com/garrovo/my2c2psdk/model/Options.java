/*
 * Gson model of the merchant's payment settings: allow flags for each method, flags for each card
 * brand, installment bank lists, and agent lists for counter, kiosk and bank payments.
 * MerchantPaymentOption reads the allow flags to decide which entries to show. Keys missing from
 * the JSON leave booleans false, the tab index 0 and lists null, so a missing flag hides that
 * method.
 */
package com.garrovo.my2c2psdk.model;

import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Options {
    /**
     * Index of the tab to open first; nothing here checks its range.
     */
    @SerializedName("activeTab")
    private int mActivetab;
    @SerializedName("allowIPP")
    private boolean mAllowIPP;
    @SerializedName("allowIPPLoanCard")
    private boolean mAllowIPPLoanCard;
    @SerializedName("allowOthers")
    private boolean mAllowOthers;
    @SerializedName("allowCCPayment")
    private boolean mAllowCCPayment;
    @SerializedName("allow123Payment")
    private boolean mAllow123Payment;
    @SerializedName("allowCardSafe")
    private boolean mAllowCardSafe;
    @SerializedName("allowAlipay")
    private boolean mAllowAlipay;
    @SerializedName("allowMasterPass")
    private boolean mAllowMasterPass;
    @SerializedName("allowUPOP")
    private boolean mAllowUPOP;
    @SerializedName("allow123KioskPayment")
    private boolean mAllow123KioskPayment;
    @SerializedName("allowBankChannelPayment")
    private boolean mAllowBankChannelPayment;
    @SerializedName("allowMPU")
    private boolean mAllowMPU;
    @SerializedName("allowSamsungPay")
    private boolean mAllowSamsungPay;
    @SerializedName("upiCardLock")
    private boolean mUPICardLock;
    /**
     * Both installment bank lists are private and reached only through
     * getIppBankOptions(InstallmentType).
     */
    @SerializedName("ippBankOptions")
    private ArrayList<IppBankOptions> mIppBankOptions;
    @SerializedName("ippLoanBankOptions")
    private ArrayList<IppBankOptions> mIppLoanBankOptions;
    @SerializedName("allowedCardTypeList")
    private ArrayList<String> mAllowedCardTypeList;

    /**
     * Card brand flags, kept separately from the string list allowedCardTypeList.
     */
    @SerializedName("ccMaster")
    private boolean mCCMaster;
    @SerializedName("ccVisa")
    private boolean mCCVisa;
    @SerializedName("ccJCB")
    private boolean mCCJCB;
    @SerializedName("ccAMEX")
    private boolean mCCAMEX;
    @SerializedName("ccDiners")
    private boolean mCCDiners;
    @SerializedName("ccUnionPay")
    private boolean mCCUnionPay;

    /**
     * Agent lists for counter, kiosk and bank channel payments; each is null if its key is absent.
     */
    @SerializedName("dtAgent123")
    private ArrayList<Agent> mAgentList;
    @SerializedName("dtAgentKiosk")
    private ArrayList<AgentKiosk> mAgentKioskList;
    @SerializedName("dsAgentBank")
    private ArrayList<Bank> mAgentBankList;

    public int getActivetab() {
        return mActivetab;
    }

    /**
     * Private, so callers must go through the overload that takes an installment type.
     */
    private ArrayList<IppBankOptions> getIppBankOptions() {
        return mIppBankOptions;
    }

    private ArrayList<IppBankOptions> getIppLoanBankOptions() {
        return mIppLoanBankOptions;
    }

    public ArrayList<Bank> getAgentBankList() {
        return mAgentBankList;
    }

    public ArrayList<AgentKiosk> getAgentKioskList() {
        return mAgentKioskList;
    }

    public ArrayList<Agent> getAgentList() {
        return mAgentList;
    }

    public ArrayList<String> getAllowedCardTypeList() {
        return mAllowedCardTypeList;
    }

    /**
     * Chooses the loan list only for LOAN_CARD; a null type or any other type falls through to the
     * regular list. For example, passing null returns mIppBankOptions, which may itself be null.
     */
    public ArrayList<IppBankOptions> getIppBankOptions(My2c2pSDK.InstallmentType type) {

        if (type != null && type.equals(My2c2pSDK.InstallmentType.LOAN_CARD)) {
            return getIppLoanBankOptions();
        }
        return getIppBankOptions();
    }

    public boolean isAllow123KioskPayment() {
        return mAllow123KioskPayment;
    }

    public boolean isAllow123Payment() {
        return mAllow123Payment;
    }

    public boolean isAllowAlipay() {
        return mAllowAlipay;
    }

    public boolean isAllowBankChannelPayment() {
        return mAllowBankChannelPayment;
    }

    public boolean isAllowCCPayment() {
        return mAllowCCPayment;
    }

    public boolean isAllowCardSafe() {
        return mAllowCardSafe;
    }

    public boolean isAllowIPP() {
        return mAllowIPP;
    }

    public boolean isAllowIPPLoanCard() {
        return mAllowIPPLoanCard;
    }

    public boolean isAllowMPU() {
        return mAllowMPU;
    }

    public boolean isAllowMasterPass() {
        return mAllowMasterPass;
    }

    public boolean isAllowOthers() {
        return mAllowOthers;
    }

    public boolean isAllowSamsungPay() {
        return mAllowSamsungPay;
    }

    public boolean isAllowUPOP() {
        return mAllowUPOP;
    }

    public boolean isCCAMEX() {
        return mCCAMEX;
    }

    public boolean isCCDiners() {
        return mCCDiners;
    }

    public boolean isCCJCB() {
        return mCCJCB;
    }

    public boolean isCCMaster() {
        return mCCMaster;
    }

    public boolean isCCUnionPay() {
        return mCCUnionPay;
    }

    public boolean isCCVisa() {
        return mCCVisa;
    }

    public boolean isUPICardLock() {
        return mUPICardLock;
    }
}
