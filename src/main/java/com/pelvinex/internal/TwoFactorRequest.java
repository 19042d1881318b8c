package com.pelvinex.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a representation of a challenge request.
 */
public class TwoFactorRequest {

    /** The context. */
    private RequestContext context;

    /** The grant_type. */
    private String grant_type;

    /** The OTP type. */
    @SerializedName("2faType")
    private String OTPType;

    /** The OTP. */
    @SerializedName("2faValue")
    private String otp;

    /** The email ID. **/
    @SerializedName("2faContextKey")
    private String emailID;

    /**
     * Sets the context.
     *
     * @param context the new context
     */
    public final void setContext(final RequestContext context) {
        this.context = context;
    }

    /**
     * Sets the grant type.
     *
     * @param grant_type the new grant type
     */
    public final void setGrantType(final String grant_type) {
        this.grant_type = grant_type;
    }

    /**
     * Sets the OTP type.
     *
     * @param OTPType the new OTP type
     */
    public final void setOTPType(final String OTPType) {
        // Serialized under the JSON name "2faType", not the field name.
        this.OTPType = OTPType;
    }

    /**
     * Sets the OTP.
     *
     * @param otp the new OTP
     */
    public final void setOtp(final String otp) {
        // Serialized under the JSON name "2faValue".
        this.otp = otp;
    }

    /**
     * Sets the email ID.
     *
     * @param emailID the new email ID
     */
    public final void setEmailID(final String emailID) {
        // Serialized under "2faContextKey"; despite the field name, any context key value is sent
        // as given.
        this.emailID = emailID;
    }
}
