/*
 * Holds a service response's status number, code and message, each with a getter. The status is a
 * primitive int, so it reads 0 until populated.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

import java.util.List;

public class ResponseStatus  {
    
    private static final long serialVersionUID = 66436L;
    private Severity severity;
    private int status;
    private String code;
    private String message;
    private String info;
    private List<Object> details;


    public final int getStatus() {
        return status;
    }

    public final String getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

}
