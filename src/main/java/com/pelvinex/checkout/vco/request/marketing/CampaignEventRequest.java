/*
 * Collects the fields of one marketing campaign event: what happened, through which channel and
 * flow, who called and from what client, plus the ni-prefixed values and a list of extra
 * attributes. Each field has a plain getter and setter with no checks or defaults, so any field
 * left unset stays null. No call order is required; a caller fills whichever fields apply and
 * hands the object on.
 */
package com.pelvinex.checkout.vco.request.marketing;

import com.pelvinex.internal.Attribute;

import java.util.List;

public class CampaignEventRequest {
    /**
     * All of these are free-form strings; none is parsed or checked here, so the formats of
     * channel, flow or caller depend on the code that fills them.
     */
    private String eventsRelationshipId;
    private String eventName;
    private String channel;
    private String flow;
    private String caller;
    private String userAgent;
    private String callerType;
    private String externalClientId;
    private String adAgency;
    /**
     * The event URL and the redirect target are separate fields, and setting one does not change
     * the other.
     */
    private String url;
    private String country;
    private String redirectURL;
    /**
     * Stored as given; no language or country code format is enforced.
     */
    private String languageCode;

    /**
     * The ni-prefixed fields are stored and returned unchanged, like the other strings.
     */
    private String niflow;
    private String nicaller;
    private String niptf;
    private String nicmp;
    private String nichn;
    private String nicmpg;
    private String niseg;
    private String nisite;
    private String niplc;

    /**
     * Null until setCampaignEventAttributes is called. Nothing creates it lazily, unlike the terms
     * lists in the request classes.
     */
    private List<Attribute> campaignEventAttributes;

    public String getEventsRelationshipId() {
        return eventsRelationshipId;
    }

    /**
     * Each setter assigns its final parameter as is, including null, and overwrites any earlier
     * value.
     */
    public void setEventsRelationshipId(final String eventsRelationshipId) {
        this.eventsRelationshipId = eventsRelationshipId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(final String eventName) {
        this.eventName = eventName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(final String channel) {
        this.channel = channel;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(final String flow) {
        this.flow = flow;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(final String caller) {
        this.caller = caller;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    public String getCallerType() {
        return callerType;
    }

    public void setCallerType(final String callerType) {
        this.callerType = callerType;
    }

    public String getExternalClientId() {
        return externalClientId;
    }

    public void setExternalClientId(final String externalClientId) {
        this.externalClientId = externalClientId;
    }

    public String getAdAgency() {
        return adAgency;
    }

    public void setAdAgency(final String adAgency) {
        this.adAgency = adAgency;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setRedirectURL(final String redirectURL) {
        this.redirectURL = redirectURL;
    }


    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(final String languageCode) {
        this.languageCode = languageCode;
    }

    public String getNiflow() {
        return niflow;
    }

    public void setNiflow(final String niflow) {
        this.niflow = niflow;
    }

    public String getNicaller() {
        return nicaller;
    }

    public void setNicaller(final String nicaller) {
        this.nicaller = nicaller;
    }

    public String getNiptf() {
        return niptf;
    }

    public void setNiptf(final String niptf) {
        this.niptf = niptf;
    }

    public String getNicmp() {
        return nicmp;
    }

    public void setNicmp(final String nicmp) {
        this.nicmp = nicmp;
    }

    public String getNichn() {
        return nichn;
    }

    public void setNichn(final String nichn) {
        this.nichn = nichn;
    }

    public String getNicmpg() {
        return nicmpg;
    }

    public void setNicmpg(final String nicmpg) {
        this.nicmpg = nicmpg;
    }

    public String getNiseg() {
        return niseg;
    }

    public void setNiseg(final String niseg) {
        this.niseg = niseg;
    }

    public String getNisite() {
        return nisite;
    }

    public void setNisite(final String nisite) {
        this.nisite = nisite;
    }

    public String getNiplc() {
        return niplc;
    }

    public void setNiplc(final String niplc) {
        this.niplc = niplc;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned list show up in
     * this request. It returns null if nothing was set.
     */
    public List<Attribute> getCampaignEventAttributes() {
        return campaignEventAttributes;
    }

    /**
     * Keeps the caller's list rather than a copy, so any later change the caller makes to that
     * list is seen here.
     */
    public void setCampaignEventAttributes(final List<Attribute> campaignEventAttributes) {
        this.campaignEventAttributes = campaignEventAttributes;
    }

}
