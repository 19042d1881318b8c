/*
 * Extends the Address3 field set with an id, a flag for a collapsed error message and two
 * acceptance flags. Because Address3 implements Serializable, these fields are serialized along
 * with it.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public class Address2
    extends Address3
{

    private static final long serialVersionUID = 66436L;

    private boolean errorMsgCollapsed;
    private String id;

    /**
     * Starts as true. Neither accepted nor billingAccepted (false) has a setter in this class, so
     * callers here can only read them.
     */
    private Boolean accepted = true;
    private boolean billingAccepted = false;
    private VerificationStatus verificationStatus;

    public final boolean isErrorMsgCollapsed() {
        return errorMsgCollapsed;
    }

    public final void setErrorMsgCollapsed(boolean errorMsgCollapsed) {
        this.errorMsgCollapsed = errorMsgCollapsed;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final Boolean getAccepted() {
        return accepted;
    }

    public final boolean isBillingAccepted() {
        return billingAccepted;
    }
}
