/*
 * 3-D Secure result fields: an enrollment flag, an xid, a ParesStatus, raw ECI bytes with a
 * description, and two nullable Long timestamps.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class ThreeDSInfo {

    private static final long serialVersionUID = 66436L;
    private boolean veresEnrolled = false;
    private String xid;
    private ParesStatus paresStatus;
    private byte[] eciRaw;
    private String eciDescription;
    private Long paresTimestamp;
    private Long veresTimestamp;

}
