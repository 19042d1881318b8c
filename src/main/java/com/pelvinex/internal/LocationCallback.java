/*
 * Handles the reply to the geo-IP lookup that MerchantConfigCallback starts, and sets the
 * session's region, country and analytics flag from it. When either the looked-up country or the
 * merchant's country is an EU one, analytics is switched on and a US result is replaced by GB.
 * Otherwise the looked-up country is kept and analytics is switched off. A non-success status or a
 * failed call leaves analytics on.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.response.LocationResponse;

final class LocationCallback extends ResponseHandler2<LocationResponse> {
    private SdkInitializer initializer;
    /**
     * Merchant country from the merchant config; it alone can put the session on the EU path even
     * when the looked-up country is not an EU one.
     */
    private String merchantCountry;

    LocationCallback(final SdkInitializer initializer, final String merchantCountry) {
        this.initializer = initializer;
        this.merchantCountry = merchantCountry;
    }

    @Override
    public final void onSuccess(final ApiResponse<LocationResponse> response) {
        super.onSuccess(response);
        if (response.getStatus() == ApiResponse.Status.SUCCESS) {
            final LocationResponse locationResponse = response.getData();
            SessionManager.getInstance().setRegion(locationResponse.countryCode);

            if (AddressFormatter.isEuCountry(locationResponse.countryCode) || AddressFormatter.isEuCountry
                    (merchantCountry)) {
                SessionManager.getInstance().setAnalyticsEnabled(true);

                CountryInfo countryEntry = AddressFormatter.getCountry(locationResponse.countryCode);

                // Compared by identity with the map's US entry, so this branch runs only when
                // getCountry hands back that same object.
                if (countryEntry == AddressFormatter.countries.get("US")) {
                    countryEntry = AddressFormatter.countries.get("GB");
                    SessionManager.getInstance().setCountry(countryEntry);
                } else {
                    SessionManager.getInstance().setCountry(countryEntry);
                }
            } else {
                SessionManager.getInstance().setCountry(AddressFormatter.getCountry(locationResponse.countryCode));
                SessionManager.getInstance().setAnalyticsEnabled(false);
            }
        } else {
            SessionManager.getInstance().setAnalyticsEnabled(true);
        }
    }

    @Override
    public final void onFailure(final ApiResponse<LocationResponse> response) {
        super.onFailure(response);
        SessionManager.getInstance().setAnalyticsEnabled(true);
    }
}
