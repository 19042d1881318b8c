/*
 * Response model carrying a referral code and its QR value. Both getters turn null into an empty
 * string, so neither ever returns null, while the setters store anything unchanged.
 */
package com.solmelor.models;

public class ReferralCodeModel extends BaseModel{

    private String referralCode;
    private String referalCodeQR;

    public String getReferralCode() {
        if (referralCode == null)
            return "";
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getReferalCodeQR() {
        if (referalCodeQR == null)
            return "";
        return referalCodeQR;
    }

    public void setReferalCodeQR(String referalCodeQR) {
        this.referalCodeQR = referalCodeQR;
    }
}
