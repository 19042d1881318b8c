// Stand-in for the ThreatMetrix TrustDefender profiling library (not served by any registry):
// only the members FraudProfiler calls; profiling completes at once with an OK status.
package com.threatmetrix.TrustDefender.Visa;

public class ProfilingResult {
    private final THMStatusCode status;
    private final String sessionId;

    ProfilingResult(THMStatusCode status, String sessionId) {
        this.status = status;
        this.sessionId = sessionId;
    }

    public THMStatusCode getStatus() {
        return status;
    }

    public String getSessionID() {
        return sessionId;
    }
}
