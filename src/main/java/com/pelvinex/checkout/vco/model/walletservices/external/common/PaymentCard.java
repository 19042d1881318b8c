/*
 * Holds one payment card's details, with a nested holder for its card art, as a plain data object
 * whose fields Gson maps to and from JSON. Most fields pair with a getter and a setter. Several
 * fields are only read here, so they get their values through deserialization or keep their
 * initial ones. The threeDSCheckFailed and comboProcessMethodChanged flags can only move from
 * false to true, through their mark methods.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.internal.CodeType;

import java.util.ArrayList;
import java.util.List;

public class PaymentCard {
	private static final long serialVersionUID = 66436L;

	// Name on the credit card
	private String nameOnCard;
	
	// Credit card number
	private String accountNumber;
	
	// The last four digits of the credit card
	private String lastFourDigits;

	// credit card type and brand
	private PaymentType paymentType;

	/**
	 * Gson reads and writes this field under the JSON key default, which cannot be the Java field
	 * name because default is a reserved word, so the accessors use getDefault and setDefault.
	 */
	@SerializedName("default")
	private Boolean _default;
	
	/**
	 * Starts as true, so a card that Gson builds through the no-argument constructor from JSON
	 * with no accepted key still returns true from getAccepted rather than null.
	 */
	private Boolean accepted = Boolean.valueOf(true);
	
	// Card expiration date
    private ExpirationDate expirationDate;
    
    // The user billing address Id
    private String billingAddressId;
    
	private String id;

	private String binSixDigits;
	
	// CVV number
	private String cvv;
	
	// User defined card nick name
	private String nickName;
	
	// User billing address
	private Address2 billingAddress;
	
	private VerificationStatus verificationStatus;
	
	// Set to true if payment card is expired
	private Boolean expired;
	
	// Payment card arts
	private CardArts cardArts;
	
	private String avsResponseCode;
	
	private boolean threeDSCheckFailed;
	
	private String issuerBid;
	
	private boolean comboProcessMethodChanged;
	
	private boolean errorMsgCollapsed;
	
	private boolean comboCardSet;
	
	/**
	 * Defaults to CodeType.N, so getCombinationCard returns a non-null value even when the JSON
	 * leaves this field out.
	 */
	private CodeType combinationCard = CodeType.N;
    
	public final boolean isErrorMsgCollapsed() {
		return this.errorMsgCollapsed;
	}

	public final void setErrorMsgCollapsed(boolean errorMsgCollapsed) {
		this.errorMsgCollapsed = errorMsgCollapsed;
	}

	public final String getNickName() {
		return this.nickName;
	}

	public final void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public final String getNameOnCard() {
		return this.nameOnCard;
	}

	public final void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	public final ExpirationDate getExpirationDate() {
		return this.expirationDate;
	}

	public final void setExpirationDate(ExpirationDate expirationDate) {
		this.expirationDate = expirationDate;
	}

	public final String getCvv() {
		return this.cvv;
	}

	public final void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public final Boolean getDefault() {
		return this._default;
	}

	public final void setDefault(Boolean _default) {
		this._default = _default;
	}

	public final boolean isComboProcessMethodChanged() {
		return this.comboProcessMethodChanged;
	}

	/**
	 * One-way: no method clears this flag, so once it is marked it stays true for the life of this
	 * object.
	 */
	public final void markComboProcessMethodChanged() {
		this.comboProcessMethodChanged = true;
	}

	public final String getId() {
		return this.id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final Boolean getAccepted() {
		return this.accepted;
	}

	public final String getLastFourDigits() {
		return this.lastFourDigits;
	}

	public final PaymentType getPaymentType() {
		return this.paymentType;
	}

	public final void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	public final Address2 getBillingAddress() {
		return this.billingAddress;
	}

	public final void setBillingAddress(Address2 billingAddress) {
		this.billingAddress = billingAddress;
	}

	public final String getBillingAddressId() {
		return this.billingAddressId;
	}

	public final void setBillingAddressId(String billingAddressId) {
		this.billingAddressId = billingAddressId;
	}

	public final VerificationStatus getVerificationStatus() {
		return this.verificationStatus;
	}

	/**
	 * Boxed, so this returns null when the JSON carried no expired value, and unboxing that result
	 * into a boolean throws.
	 */
	public final Boolean getExpired() {
		return this.expired;
	}

	public final CardArts getCardArts() {
		return this.cardArts;
	}

	public final boolean isThreeDSCheckFailed() {
		return this.threeDSCheckFailed;
	}

	/**
	 * Like markComboProcessMethodChanged, this only ever sets the flag to true.
	 */
	public final void markThreeDSCheckFailed() {
		this.threeDSCheckFailed = true;
	}

	public final CodeType getCombinationCard() {
		return this.combinationCard;
	}

	public final boolean isComboCardSet() {
		return this.comboCardSet;
	}

	public static final class CardArts {
		private static final long serialVersionUID = 66436L;
		
		private List<CardArt> cardArt;

		/**
		 * Creates an empty list on the first call if none was deserialized, so callers never get
		 * null and can add entries straight to the returned list, which is this object's own
		 * field.
		 */
		public final List<CardArt> getCardArt() {
			if (this.cardArt == null) {
				this.cardArt = new ArrayList();
			}
			return this.cardArt;
		}
	}
}
