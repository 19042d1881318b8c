/*
 * Holds a grant type and device info for renewing an access token. The class has setters only, so
 * nothing here reads these values back.
 */
package com.pelvinex.checkout.vco.request.arm;

import com.pelvinex.internal.GrantType;

public class RenewAccessTokenRequest {
    private GrantType grant_type;
    private String deviceInfo;

    public void setGrantType(GrantType grant_type) {
        this.grant_type = grant_type;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
    
 
}
