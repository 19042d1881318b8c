// Stand-in for the ThreatMetrix TrustDefender profiling library (not served by any registry):
// only the members FraudProfiler calls; profiling completes at once with an OK status.
package com.threatmetrix.TrustDefender.Visa;

public class ProfilingOptions {
    String sessionId;
    EndNotifier endNotifier;

    public ProfilingOptions setSessionID(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public ProfilingOptions setEndNotifier(EndNotifier endNotifier) {
        this.endNotifier = endNotifier;
        return this;
    }
}
