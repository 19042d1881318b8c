/*
 * Parcelable value object carrying the card details and encrypted payment data of one payment,
 * plus the time it was created. Package code fills it through the protected setters; callers read
 * it through the public getters. It crosses process or component boundaries as a Parcel:
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisaPaymentSummary
    implements Parcelable
{

    public final String getPaymentMethodType()
    {
    	return paymentMethodType;
    }

    /**
     * Unlike every other setter here, this one is public, so any caller can change the payment
     * method type.
     */
    public final void setPaymentMethodType(String type)
    {
    	this.paymentMethodType = type;
    }

    /**
     * A freshly built summary is stamped with the current time in milliseconds since the epoch;
     * one restored from a Parcel keeps its original stamp.
     */
    protected VisaPaymentSummary()
    {
        tokenReceivedDate = System.currentTimeMillis();
    }

    /**
     * Reads the long first, then nine strings, in exactly the order writeToParcel writes them.
     * Adding or moving a field in only one of the two methods would shift every later value.
     */
    protected VisaPaymentSummary(Parcel in)
    {
        tokenReceivedDate = in.readLong();
        countryCode = in.readString();
        postalCode = in.readString();
        lastFourDigits = in.readString();
        cardBrand = in.readString();
        cardType = in.readString();
        encPaymentData = in.readString();
        encKey = in.readString();
        callId = in.readString();
        paymentMethodType = in.readString();
    }

    public final String getCountryCode()
    {
        return countryCode;
    }

    protected final void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    public final String getPostalCode()
    {
        return postalCode;
    }

    protected final void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public final String getLastFourDigits()
    {
        return lastFourDigits;
    }

    protected final void setLastFourDigits(String lastFourDigits)
    {
        this.lastFourDigits = lastFourDigits;
    }

    public final String getCardBrand()
    {
        return cardBrand;
    }

    protected final void setCardBrand(String cardBrand)
    {
        this.cardBrand = cardBrand;
    }

    public final String getCardType()
    {
        return cardType;
    }

    protected final void setCardType(String cardType)
    {
        this.cardType = cardType;
    }

    public final String getEncPaymentData()
    {
        return encPaymentData;
    }

    protected final void setEncPaymentData(String encPaymentData)
    {
        this.encPaymentData = encPaymentData;
    }

    public final String getEncKey()
    {
        return encKey;
    }

    protected final void setEncKey(String encKey)
    {
        this.encKey = encKey;
    }

    public final String getCallId()
    {
        return callId;
    }

    protected final void setCallId(String callId)
    {
        this.callId = callId;
    }

    /**
     * Milliseconds since the epoch, as set by the no-argument constructor or restored from a
     * Parcel.
     */
    protected final long getTokenReceivedDate()
    {
        return tokenReceivedDate;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public final int describeContents()
    {
        return 0;
    }

    /**
     * The flags argument is ignored; every field is always written.
     */
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(tokenReceivedDate);
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(lastFourDigits);
        dest.writeString(cardBrand);
        dest.writeString(cardType);
        dest.writeString(encPaymentData);
        dest.writeString(encKey);
        dest.writeString(callId);
        dest.writeString(paymentMethodType);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final android.os.Parcelable.Creator<VisaPaymentSummary> CREATOR = new android.os.Parcelable.Creator() {

        public final Object[] newArray(int size)
        {
        	return new VisaPaymentSummary[size];
        }

        public final Object createFromParcel(Parcel source)
        {
            return new VisaPaymentSummary(source);
        }
    };
    /**
     * String fields start as null; Parcel.writeString and readString carry null through unchanged.
     */
    private String paymentMethodType;
    private String countryCode;
    private String postalCode;
    private String lastFourDigits;
    private String cardBrand;
    private String cardType;
    private String encPaymentData;
    private String encKey;
    private String callId;
    private long tokenReceivedDate;
}
