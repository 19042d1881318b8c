/*
 * Reports a result status together with the time of acceptance.
 */
package com.pelvinex.checkout.vco.response.arm;

import com.pelvinex.internal.ResultStatus;

public class TCAcceptanceResponse {

    private ResultStatus status;
    /**
     * Boxed Long, so null means no acceptance time was given; this class does not fix the unit.
     */
    private Long dateAccepted;

    public ResultStatus getStatus() {
        return status;
    }


    public void setStatus(ResultStatus status) {
        this.status = status;
    }


    public Long getDateAccepted() {
        return dateAccepted;
    }


    public void setDateAccepted(Long dateAccepted) {
        this.dateAccepted = dateAccepted;
    }
}
