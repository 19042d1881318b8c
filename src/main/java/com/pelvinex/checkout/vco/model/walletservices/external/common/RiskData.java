/*
 * Risk fields: a code, AVS and CVV response codes, advice, and a long score.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class RiskData {
    private static final long serialVersionUID = 66436L;
    private String code;
    private String avsResponseCode;
    private String cvvResponseCode;
    private String advice;
    private long score;

}
