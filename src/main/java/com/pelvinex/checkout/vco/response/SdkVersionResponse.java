package com.pelvinex.checkout.vco.response;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

import java.util.List;

/** The SDK versions the server lists per platform (blocked versions). */
public class SdkVersionResponse extends ServiceResponse {
    private Platform android;

    public Platform getAndroid() {
        return android;
    }

    public static class Platform {
        private List<String> versions;

        public List<String> getVersions() {
            return versions;
        }
    }
}
