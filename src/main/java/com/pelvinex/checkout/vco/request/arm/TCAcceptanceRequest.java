/*
 * Names a user GUID, a service by name and ID, and the terms GUIDs that user accepts. The terms
 * list is reached only through its getter.
 */
package com.pelvinex.checkout.vco.request.arm;

import com.pelvinex.internal.GuidContainer;

import java.util.ArrayList;
import java.util.List;

public class TCAcceptanceRequest {

    private String vuserGUID;
    private List<GuidContainer> termsGUIDs;
   
   

    private String serviceName;
    private String spServiceId;

   
	public String getVuserGUID() {
        return vuserGUID;
    }

    public void setVuserGUID(final String vuserGUID) {
        this.vuserGUID = vuserGUID;
    }
   
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSpServiceId() {
        return spServiceId;
    }

    public void setSpServiceId(final String spServiceId) {
        this.spServiceId = spServiceId;
    }

    /**
     * Creates the list on first use and returns that same instance afterwards, so entries are
     * added to it directly. The result is never null.
     */
    public List<GuidContainer> getTermsGUIDs() {
        
        if(null == termsGUIDs) {
            termsGUIDs = new ArrayList<GuidContainer>();
        }
        return termsGUIDs;
    }

}
