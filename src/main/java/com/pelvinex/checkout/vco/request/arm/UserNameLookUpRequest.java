/*
 * Write-only body of the user-name look-up: callers set the user name and the request context, and
 * nothing in the class reads either back.
 */
package com.pelvinex.checkout.vco.request.arm;

import com.pelvinex.internal.RequestContext;

/** Body of the user-name look-up. */
public class UserNameLookUpRequest {
    private String userName;
    private RequestContext context;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }
}
