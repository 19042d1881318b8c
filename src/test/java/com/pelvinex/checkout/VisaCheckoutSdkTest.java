package com.pelvinex.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.pelvinex.internal.SdkInitializer;
import com.pelvinex.stub.checkout.CheckoutStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** SDK start-up against the checkout stand-in: success, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class VisaCheckoutSdkTest {
    private CheckoutStubServer server;

    @Before
    public void startServer() throws Exception {
        server = CheckoutStubServer.startTrusted();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Start-up's other steps may still be in flight after the first status: let them finish
        // before the SDK is released, so that none reaches the next test's SDK.
        server.stop();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SdkInitializer.getInstance().release();
    }

    /** Initialises the SDK and returns the first status the listener hears. */
    private String initialise() throws InterruptedException {
        final List<String> statuses = new ArrayList<>();
        Profile profile = new Profile.ProfileBuilder("stub-api-key", server.url()).build();
        VisaCheckoutSdk.initialize(RuntimeEnvironment.getApplication(), profile, new VisaCheckoutSdkInitListener() {
            @Override
            public void status(int code, String message) {
                statuses.add(code + " " + message);
            }
        });
        for (int i = 0; i < 300 && statuses.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return statuses.isEmpty() ? "no status" : statuses.get(0);
    }

    @Test
    public void startUpSucceeds() throws Exception {
        assertEquals("0 success", initialise());
    }

    @Test
    public void inactiveMerchantIsRefused() throws Exception {
        server.merchants.get("stub-api-key").status = "INACTIVE";
        assertEquals("1 Invalid Api key or merchant info", initialise());
    }

    @Test
    public void blockedSdkVersionIsRefused() throws Exception {
        server.blockedSdkVersions.add("5.5.2");
        assertEquals("2 Sdk Version 5.5.2 not supported ", initialise());
    }
}
