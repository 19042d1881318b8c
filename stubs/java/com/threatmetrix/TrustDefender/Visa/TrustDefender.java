// Stand-in for the ThreatMetrix TrustDefender profiling library (not served by any registry):
// only the members FraudProfiler calls; profiling completes at once with an OK status.
package com.threatmetrix.TrustDefender.Visa;

public class TrustDefender {
    private static final TrustDefender instance = new TrustDefender();
    private Config config;
    private ProfilingResult result;

    public static TrustDefender getInstance() {
        return instance;
    }

    public THMStatusCode init(Config config) {
        if (this.config != null) {
            return THMStatusCode.THM_Already_Initialised;
        }
        this.config = config;
        return THMStatusCode.THM_OK;
    }

    /** Profiles at once: the result carries the caller's session id and an OK status. */
    public THMStatusCode doProfileRequest(ProfilingOptions options) {
        if (config == null) {
            return THMStatusCode.THM_NotYet;
        }
        result = new ProfilingResult(THMStatusCode.THM_OK, options.sessionId);
        if (options.endNotifier != null) {
            options.endNotifier.complete(result);
        }
        return THMStatusCode.THM_OK;
    }

    public ProfilingResult getResult() {
        return result;
    }

    /** Package scanning is not part of this stand-in. */
    public void doPackageScan(int timeout) {
    }
}
