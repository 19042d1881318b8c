// Stand-in for the ThreatMetrix TrustDefender profiling library (not served by any registry):
// only the members FraudProfiler calls; profiling completes at once with an OK status.
package com.threatmetrix.TrustDefender.Visa;

import android.content.Context;

public class Config {
    Context context;
    String orgId;
    String fpServer;
    int timeout;
    boolean registerForLocationServices;

    public Config setContext(Context context) {
        this.context = context;
        return this;
    }

    public Config setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public Config setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public Config setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public Config setRegisterForLocationServices(boolean register) {
        this.registerForLocationServices = register;
        return this;
    }
}
