package com.solmelor.stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solmelor.utils.AppSharedPref;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Part of the backend stand-in: a JUnit rule that starts {@link BackendStub} before each test,
 * points the app's API setting at it, and stops it afterwards; {@link #await} runs the paused
 * main looper until the stand-in's answers have been delivered.
 */
public class StubServerRule extends ExternalResource {

    private BackendStub stub;

    @Override
    protected void before() throws Throwable {
        stub = new BackendStub().start();
        AppSharedPref.getInstance().setApiBaseUrl(stub.baseUrl());
    }

    @Override
    protected void after() {
        stub.stop();
    }

    public BackendStub stub() {
        return stub;
    }

    public Store store() {
        return stub.store();
    }

    /**
     * Runs the main looper until the condition holds (at most 15 s, for a loaded machine); returns
     * whether it does.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
