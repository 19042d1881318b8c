package com.pelvinex.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelvinex.checkout.vco.response.GooglePlacesAutocompleteResponse;

import java.util.ArrayList;

/**
 * Address suggestions through the places service (when the app declares the places key as the
 * meta-data "com.google.android.geo.API_KEY") and the postcode look-up of the wallet service.
 */
final class PlacesApi {
    private static final String KEY_META_DATA = "com.google.android.geo.API_KEY";

    private PlacesApi() {
    }

    private static String apiKey() {
        Context context = SdkCore.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Suggestions need the places key. */
    static boolean isSupportedCountry(CountryInfo country) {
        return country != null && apiKey() != null;
    }

    /** Fills the adapter with street addresses that start with the typed street. */
    static void autocompleteAddress(String street, String countryCode, String language,
                                    final PlacesAutocompleteAdapter adapter) {
        autocomplete(street, "address", countryCode, language, new ResponseHandler2<GooglePlacesAutocompleteResponse>() {
            @Override
            public final void onSuccess(ApiResponse<GooglePlacesAutocompleteResponse> response) {
                super.onSuccess(response);
                adapter.setPredictions(response.getData().getPredictions());
            }
        });
    }

    /** Fills the adapter with the names of places that match the typed text. */
    static void autocompleteLocation(String street, String countryCode, String language,
                                     final StringListAdapter adapter) {
        autocomplete(street, "(regions)", countryCode, language, new ResponseHandler2<GooglePlacesAutocompleteResponse>() {
            @Override
            public final void onSuccess(ApiResponse<GooglePlacesAutocompleteResponse> response) {
                super.onSuccess(response);
                ArrayList<String> names = new ArrayList<>();
                if (response.getData().getPredictions() != null) {
                    for (GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions prediction
                            : response.getData().getPredictions()) {
                        names.add(prediction.getDescription());
                    }
                }
                adapter.setItems(names);
            }
        });
    }

    private static void autocomplete(String text, String type, String countryCode, String language,
                                     ResponseHandler2<GooglePlacesAutocompleteResponse> callback) {
        String key = apiKey();
        if (key != null) {
            RequestFactory.createPlacesAutocompleteRequest(key, text, type, "country:" + countryCode, language)
                    .execute(callback);
        }
    }

    /**
     * The SDK has no place-details request: the picked suggestion's text, which the field shows,
     * stays the address's first line.
     */
    static void fetchPlaceDetails(GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions place) {
    }

    static void lookupPostalCode(String postalCode, String countryCode) {
        AddressSaver.lookupAddressByPostCode(postalCode, AddressFormatter.getCountry(countryCode));
    }
}
