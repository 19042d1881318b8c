/*
 * Starts a TrustDefender device-profiling session and stores the session id in SessionManager.
 * startProfiling initializes the library, picks an id with getSessionId and submits a profile
 * request. If the request is accepted, the id is saved and step result 3 is recorded.
 * ProfilingEndNotifier later stores the library's own result id, records step 3 again and starts a
 * package scan.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.threatmetrix.TrustDefender.Visa.Config;
import com.threatmetrix.TrustDefender.Visa.EndNotifier;
import com.threatmetrix.TrustDefender.Visa.ProfilingOptions;
import com.threatmetrix.TrustDefender.Visa.ProfilingResult;
import com.threatmetrix.TrustDefender.Visa.THMStatusCode;
import com.threatmetrix.TrustDefender.Visa.TrustDefender;

import java.security.SecureRandom;

public class FraudProfiler {
    private static final String TAG = "bc";
    private final String fpServer;
    private final int maxRetries;
    private int maxSessionIdLength;
    private final int randomByteCount;

    /**
     * Called by the library when a profile request ends. It records step 3 as true whatever the
     * status, but replaces the stored id only on THM_OK.
     */
    private final class ProfilingEndNotifier implements EndNotifier {
        private ProfilingEndNotifier() {
        }

        ProfilingEndNotifier(byte b) {
            this();
        }

        public final void complete(ProfilingResult profilingResult) {
            if (profilingResult.getStatus() == THMStatusCode.THM_OK) {
                SessionManager.getInstance().setThmid(profilingResult.getSessionID());
            }
            SdkInitializer.getInstance().recordStepResult(3, true);
            TrustDefender.getInstance().doPackageScan(0);
        }
    }

    public FraudProfiler() {
        maxRetries = 3;
        randomByteCount = 128;
        maxSessionIdLength = 100;
        fpServer = "profiling.example";
    }

    public final void startProfiling(Context context) {
        // Below API level 9 nothing is profiled and no step result is recorded.
        if (Build.VERSION.SDK_INT >= 9) {
            Config registerForLocationServices = new Config().setContext(context).setOrgId("YOUR_ORG_ID").setFPServer("profiling.example").setTimeout(3).setRegisterForLocationServices(true);
            TrustDefender instance = TrustDefender.getInstance();
            THMStatusCode init = instance.init(registerForLocationServices);
            // An already initialized library counts as success too, so repeated calls still submit
            // a profile request.
            if (init == THMStatusCode.THM_OK || init == THMStatusCode.THM_Already_Initialised) {
                TrustDefender instance2 = TrustDefender.getInstance();
                // getSessionId is called once and its value is both sent and stored, so the
                // stored id matches the one sent.
                String sessionId = getSessionId();
                THMStatusCode doProfileRequest = instance2.doProfileRequest(new ProfilingOptions().setSessionID(sessionId).setEndNotifier(new ProfilingEndNotifier((byte) 0)));
                // Any other status from doProfileRequest leaves SessionManager and the step
                // results untouched.
                if (doProfileRequest == THMStatusCode.THM_OK) {
                    SessionManager.getInstance().setThmid(sessionId);
                    SdkInitializer.getInstance().recordStepResult(3, true);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Reuses the id of the library's last result when it is non-empty; otherwise a new random id
     * is made.
     */
    private static String getSessionId() {
        String sb;
        String sessionID = TrustDefender.getInstance().getResult() != null ? TrustDefender.getInstance().getResult().getSessionID() : null;
        if (TextUtils.isEmpty(sessionID)) {
            sb = generateRandomSessionId();
        } else {
            sb = sessionID;
        }
        return sb;
    }

    private static String generateRandomSessionId() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bArr = new byte[128];
        secureRandom.nextBytes(bArr);
        // Base64 of 128 bytes gives 172 characters with one '=' pad, and the DEFAULT flag also
        // inserts line breaks. Stripping every non-alphanumeric character leaves at most 171,
        // which is cut to 99 when over 100.
        String str = new String(Base64.encode(bArr, 0));
        String replaceAll = str.replaceAll("[^A-Za-z0-9]", "");
        return replaceAll.length() > 100 ? replaceAll.substring(0, 99) : replaceAll;
    }
}
