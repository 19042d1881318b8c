// Stand-in for the ThreatMetrix TrustDefender profiling library (not served by any registry):
// only the members FraudProfiler calls; profiling completes at once with an OK status.
package com.threatmetrix.TrustDefender.Visa;

public interface EndNotifier {
    void complete(ProfilingResult result);
}
