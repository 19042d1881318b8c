/*
 * Holds the card types, currency and Canadian debit setting for a payment, and answers whether a
 * given card brand is among the accepted types.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class PaymentOptions
{
	private static final long serialVersionUID = 66436L;
	private PaymentTypes paymentTypes;
	private String paymentCurrency;
	private Boolean acceptCanadianVISADebit;

	public final PaymentTypes getPaymentTypes()
	{
		return this.paymentTypes;
	}

	public final void setPaymentTypes(PaymentTypes paymentTypes)
	{
		this.paymentTypes = paymentTypes;
	}

	public final void setPaymentCurrency(String currency)
	{
		this.paymentCurrency = currency;
	}

	public final Boolean getAcceptCanadianVISADebit()
	{
		return this.acceptCanadianVISADebit;
	}

	public final void setAcceptCanadianVISADebit(Boolean acceptCanadianVISADebit)
	{
		this.acceptCanadianVISADebit = acceptCanadianVISADebit;
	}

	/**
	 * Scans the types in order and returns true on the first brand that equals cardBrand ignoring
	 * case, or false when none match or the list is empty. paymentTypes must be set and each brand
	 * non-null before calling.
	 */
	public final boolean hasPaymentType(String cardBrand)
	{
		for (PaymentType paymentType : this.paymentTypes.getPaymentType()) {
			if (paymentType.getCardBrand().equalsIgnoreCase(cardBrand)) {
				return true;
			}
		}
		return false;
	}
}
