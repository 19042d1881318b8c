/*
 * Gathers what an enrollment call sends: the user, session and invitation details, request context
 * and source metadata, issuer and customer IDs, the device, and the terms identifiers being
 * accepted. Every field except the terms list has a plain getter and setter. The terms list has no
 * setter and is filled through the list its getter returns.
 */
package com.pelvinex.checkout.vco.request.arm;

import com.pelvinex.internal.Device;
import com.pelvinex.internal.GuidContainer;
import com.pelvinex.internal.RequestContext;
import com.pelvinex.internal.SourceMetadata;
import com.pelvinex.internal.VisaUser;

import java.util.ArrayList;
import java.util.List;

public class EnrollUserRequest {

	private VisaUser vuser;
	private String sessionId;
	private String invitationCode;
	private String invitationEmailAddress;
	private RequestContext rdsContext;
	private SourceMetadata sourceMetadata;
	private String issuerBID;
	private String customerID;
    private List<GuidContainer> termsGUIDs;
	private Device device;
	
	public VisaUser getVuser() {
		return vuser;
	}
	public void setVuser(VisaUser vuser) {
		this.vuser = vuser;
	}
	
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
    
	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(final String invitationCode) {
		this.invitationCode = invitationCode;
	}
	
	public String getInvitationEmailAddress() {
		return invitationEmailAddress;
	}

	public void setInvitationEmailAddress(final String invitationEmailAddress) {
		this.invitationEmailAddress = invitationEmailAddress;
	}
	
	public RequestContext getRdsContext() {
		return rdsContext;
	}
	public void setRdsContext(final RequestContext rdsContext) {
		this.rdsContext = rdsContext;
	}
	public SourceMetadata getSourceMetadata() {
		return sourceMetadata;
	}
	public void setSourceMetadata(final SourceMetadata sourceMetadata) {
		this.sourceMetadata = sourceMetadata;
	}
	/**
	 * The issuer BID and customer ID are stored as plain strings with no format check, and either
	 * may be null.
	 */
	public String getIssuerBID() {
		return issuerBID;
	}
	public void setIssuerBID(final String issuerBID) {
		this.issuerBID = issuerBID;
	}
	public String getCustomerID() {
		return customerID;
	}
	public void setCustomerID(final String customerID) {
		this.customerID = customerID;
	}
	/**
	 * Creates the list on the first call and returns that same instance each time, so callers add
	 * GuidContainer entries to the returned list. It never returns null.
	 */
	public List<GuidContainer> getTermsGUIDs() {
		if(null == termsGUIDs) {
			termsGUIDs = new ArrayList<GuidContainer>();
		}
		return termsGUIDs;
	}
	
	public Device getDevice() {
		return device;
	}
	public void setDevice(Device device) {
		this.device = device;
	}
}
