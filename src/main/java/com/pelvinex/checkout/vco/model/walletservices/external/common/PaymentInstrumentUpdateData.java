/*
 * Carries the editable card fields for an instrument update: nickname, name on card, expiry, cvv,
 * default flag and payment type. AddressSelection extends it with an account number.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

import com.google.gson.annotations.SerializedName;

public class PaymentInstrumentUpdateData
    {

    private static final long serialVersionUID = 66436L;
    private String nickName;
    private String nameOnCard;
    /**
     * ExpirationDate holds the month and the year as separate strings, with no format check.
     */
    private ExpirationDate expirationDate;
    /**
     * Gson uses the JSON name "default" for this field, since a keyword can't be a Java field
     * name. It is a Boolean, so it stays null until setDefault is called.
     */
    @SerializedName("default")
    private Boolean _default;
    private String cvv;
    private PaymentType paymentType;

    /**
     * A primitive, so it is false unless it is set.
     */
    private boolean comboProcessMethodChanged;

    public final String getNickName() {
        return nickName;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final String getNameOnCard() {
        return nameOnCard;
    }

    public final void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public final ExpirationDate getExpirationDate() {
        return expirationDate;
    }

    public final void setExpirationDate(ExpirationDate expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * cvv, the default flag and the combo flag have setters but no getters in this class.
     */
    public final void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public final void setDefault(Boolean _default) {
        this._default = _default;
    }

    public final void setComboProcessMethodChanged(boolean comboProcessMethodChanged) {
        this.comboProcessMethodChanged = comboProcessMethodChanged;
    }

    public final void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public final PaymentType getPaymentType() {
        return paymentType;
    }

}
