/*
 * Write-only body of the create-campaign call. It carries the campaign name, the user's country
 * and language, a redirect URL, a block of tracking fields, and who is calling. Every field is a
 * plain String with its own setter and no getter, so the class only collects values and nothing
 * here reads them. A field left unset stays null. Each setter simply overwrites, with no check of
 * order or format.
 */
package com.pelvinex.checkout.vco.request.marketing;

/** Body of the create-campaign call: the campaign and where the user came from. */
public class NewCampaignRequest {
    private String campaignName;
    private String country;
    private String languageCode;
    private String redirectURL;
    /**
     * The ni-prefixed fields, from niflow down to niplc, are stored exactly as given; none is
     * parsed, checked or built from another field here.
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
    private String adAgency;
    /**
     * Like the other fields, these three are optional: any of them can stay null if its setter is
     * never called.
     */
    private String eventsRelationshipId;
    private String channel;
    private String caller;
    private String callerType;

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public void setNiflow(String niflow) {
        this.niflow = niflow;
    }

    public void setNicaller(String nicaller) {
        this.nicaller = nicaller;
    }

    public void setNiptf(String niptf) {
        this.niptf = niptf;
    }

    public void setNicmp(String nicmp) {
        this.nicmp = nicmp;
    }

    public void setNichn(String nichn) {
        this.nichn = nichn;
    }

    public void setNicmpg(String nicmpg) {
        this.nicmpg = nicmpg;
    }

    public void setNiseg(String niseg) {
        this.niseg = niseg;
    }

    public void setNisite(String nisite) {
        this.nisite = nisite;
    }

    public void setNiplc(String niplc) {
        this.niplc = niplc;
    }

    public void setAdAgency(String adAgency) {
        this.adAgency = adAgency;
    }

    public void setEventsRelationshipId(String eventsRelationshipId) {
        this.eventsRelationshipId = eventsRelationshipId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCallerType(String callerType) {
        this.callerType = callerType;
    }
}
