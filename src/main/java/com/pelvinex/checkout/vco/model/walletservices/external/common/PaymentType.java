/*
 * Pairs a card brand string with a card type. PaymentOptions.hasPaymentType compares the brand
 * ignoring case, and PaymentCard keeps one of these to describe its card.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class PaymentType
{
	private static final long serialVersionUID = 66436L;

	private String cardBrand;

	private CardType cardType;

	public final String getCardBrand()
	{
		return this.cardBrand;
	}

	public final void setCardBrand(String cardBrand)
	{
		this.cardBrand = cardBrand;
	}

	public final CardType getCardType()
	{
		return this.cardType;
	}

	public final void setCardType(CardType cardType)
	{
		this.cardType = cardType;
	}
}
