// Stand-in for the ThreatMetrix TrustDefender profiling library (not served by any registry):
// only the members FraudProfiler calls; profiling completes at once with an OK status.
package com.threatmetrix.TrustDefender.Visa;

public enum THMStatusCode {
    THM_OK("Okay"),
    THM_NotYet("Not yet"),
    THM_Already_Initialised("Already initialised"),
    THM_Internal_Error("Internal error");

    private final String desc;

    THMStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
