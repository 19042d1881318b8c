package com.solmelor.stub;

import com.solmelor.utils.AppSharedPref;

import org.junit.rules.ExternalResource;

/**
 * Part of the backend stand-in: a JUnit rule that starts {@link BackendStub} before each test,
 * points the app's API setting at it, and stops it afterwards.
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
}
