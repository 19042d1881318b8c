/*
 * Carries a user GUID, a service name and a terms GUID list for updating terms acceptance, and
 * implements Serializable so it can go through Java serialization.
 */
package com.pelvinex.checkout.vco.request.arm;

import com.pelvinex.internal.GuidContainer;

import java.io.Serializable;
import java.util.List;

public class UpdateTermsAndConditionRequest implements Serializable{

    private String serviceName;

    private String vuserGUID;
    
    /**
     * Neither this field nor grant_type has accessors, so every instance keeps these initial
     * values.
     */
    private String spServiceId ="1";
    
    private String grant_type = "terms_and_conditions";

	/**
     * The list of GuidContainers
     */
    private List<GuidContainer> termsGUIDs;

    

    public String getVuserGUID() {
		return vuserGUID;
	}
    
    public void setVuserGUID(String visaUserGUID) {
		this.vuserGUID = visaUserGUID;
	}
    
    public String getServiceName() {
		return serviceName;
	}
    
    public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

    /**
     * This list is not created lazily, unlike in the other request classes: it stays null until
     * setTermsGUIDs is called.
     */
    public List<GuidContainer> getTermsGUIDs() {
        return termsGUIDs;
    }

    public void setTermsGUIDs(List<GuidContainer> termsGUIDs) {
        this.termsGUIDs = termsGUIDs;
    }



}
