/*
 * Builds one ApiRequest per backend call by chaining settings on a new ApiRequest.RequestBuilder:
 * path, HTTP method, headers, body, response type and numbered error-message entries. Session
 * values are read from SessionManager when each method runs. These are the correlation id, THMID,
 * access token and profile API key, so the session must be set up before these requests are built.
 * The wallet-service paths keep a literal ARMGUID segment and carry the profile's API key as the
 * apikey query parameter. The maps, analytics and activity requests also attach a client from
 * HttpClientRegistry as an interceptor. Each method builds and returns a new request and keeps no
 * state between calls.
 */
package com.pelvinex.internal;

import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.request.arm.RenewAccessTokenRequest;
import com.pelvinex.checkout.vco.request.walletservice.AddressCreateRequest;
import com.pelvinex.checkout.vco.request.walletservice.IntentCreateRequest;
import com.pelvinex.checkout.vco.response.GooglePlacesAutocompleteResponse;
import com.pelvinex.checkout.vco.response.arm.LoginResponse;
import com.pelvinex.checkout.vco.response.walletservice.AddressCreateResponse;
import com.pelvinex.checkout.vco.response.walletservice.IntentCreateResponse;

import org.json.JSONObject;

public final class RequestFactory {

    /**
     * User sign-in posts form-encoded params to the token endpoint. It differs from the device
     * sign-in below in three ways: it sends the checkout id as the v-token header, sets error
     * entry 3 to "true", and adds the login operation as entry 4.
     */
    public static ApiRequest createSignInRequest(ArrayMap params) {

        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url("/apps/vxo-mobile/oauth2/token")
                .method(HttpMethod.POST)
                .header("content-type", "application/x-www-form-urlencoded;charset=UTF-8")
                .header("X-CORRELATION-ID",SessionManager.getInstance().getCorrelationId())
                .header("v-token",SessionManager.getInstance().getCheckoutId())
                .header("dfpSessionId",SessionManager.getInstance().getThmid())
                .formBody(params)
                .responseType(LoginResponse.class)
                .errorMessage(2, "User Sign-In".toString())
                .errorMessage(3, "true")
                .errorMessage(4, ApiConstants.loginOp);
        return builder.build();
    }

    /**
     * Device sign-in uses the same endpoint and form body as user sign-in. It sends a deviceID
     * header read from stored preferences, which falls back to "" when no id is stored. It sends
     * no v-token and sets only error entries 2 and 3.
     */
    public static ApiRequest createDeviceSignInRequest(ArrayMap params) {
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url("/apps/vxo-mobile/oauth2/token")
                .method(HttpMethod.POST)
                .header("content-type", "application/x-www-form-urlencoded;charset=UTF-8")
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("dfpSessionId",SessionManager.getInstance().getThmid())
                .header("deviceID",PrefsStore.getInstance().getString2("vco_deviceId", ""))
                .formBody(params)
                .responseType(LoginResponse.class)
                .errorMessage(2, "User Sign-In".toString())
                .errorMessage(3, "false");
        return builder.build();
    }


    /**
     * Renewal sends a JSON body instead of a form, on the token path with "/renewal" appended. The
     * Authorization header is "Bearer " plus the session's current access token, read at build
     * time.
     */
    public static ApiRequest createTokenRenewalRequest(RenewAccessTokenRequest request) {
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url("/apps/vxo-mobile/oauth2/token/renewal")
                .method(HttpMethod.POST)
                .header("content-type", "application/json; charset=UTF-8")
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("dfpSessionId", SessionManager.getInstance().getThmid())
                .header("Authorization", "Bearer " + SessionManager.getInstance().getAccessToken())
                .jsonBody(request)
                .responseType(LoginResponse.class)
                .errorMessage(3, "false");
        return builder.build();
    }

    /**
     * Creates an address by POST. displayError becomes the RATE_LIMITED_HDR header value and
     * errorType becomes error entry 2. For example, an API key "k1" gives the path
     * "/wallet-services-web/account/ARMGUID/address?apikey=k1".
     */
    public static ApiRequest createAddressRequest(AddressCreateRequest request, String displayError, String errorType) {
        ApiRequest.RequestBuilder requestBuilder = new ApiRequest.RequestBuilder<>();
        requestBuilder.url(String.format("/wallet-services-web/account/ARMGUID/address?apikey=%s",
                SessionManager.getInstance().getProfile().getApiKey()))
                .method(HttpMethod.POST)
                .header("X-CORRELATION-ID",
                        SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-THMID",
                        SessionManager.getInstance().getThmid())
                .header("RATE_LIMITED_HDR", displayError)
                .jsonBody(request)
                .responseType(AddressCreateResponse.class)
                .errorMessage(2, errorType)
                .errorMessage(3, "true")
                .errorMessage(4, ApiConstants.addAddressOp);
        return requestBuilder.build();
    }

    /**
     * Updates an address with the same headers, body and error entries as the create request, but
     * uses PUT and puts addressId in the path. For example, addressId "42" and API key "k1" give
     * "/wallet-services-web/account/ARMGUID/address/42?apikey=k1". Entry 4 uses the add-address
     * operation here too.
     */
    public static ApiRequest updateAddressRequest(AddressCreateRequest request, String displayError, String addressId, String errorType) {
        ApiRequest.RequestBuilder requestBuilder = new ApiRequest.RequestBuilder<>();
        requestBuilder.url(String.format("/wallet-services-web/account/ARMGUID/address/%s?apikey=%s",
                addressId,
                SessionManager.getInstance().getProfile().getApiKey()))
                .method(HttpMethod.PUT)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .header("RATE_LIMITED_HDR", displayError)
                .jsonBody(request)
                .responseType(AddressCreateResponse.class)
                .errorMessage(2, errorType)
                .errorMessage(3, "true")
                .errorMessage(4, ApiConstants.addAddressOp);
        return requestBuilder.build();
    }

    /**
     * The intent request has no RATE_LIMITED_HDR header and sets only error entry 3, to "false".
     */
    public static ApiRequest createIntentRequest(IntentCreateRequest request) {
        ApiRequest.RequestBuilder requestBuilder = new ApiRequest.RequestBuilder<>();
        requestBuilder.url(String.format("/wallet-services-web/xo/account/ARMGUID/intent?apikey=%s",
                SessionManager.getInstance().getProfile().getApiKey()))
                .method(HttpMethod.POST)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .jsonBody(request)
                .responseType(IntentCreateResponse.class).errorMessage(3, "false");
        return requestBuilder.build();
    }

    /**
     * The card delete sends no body and puts the instrument id in the path before the apikey
     * query. It is the only request here that sets error entry 5.
     */
    public static ApiRequest createCardDeleteRequest(String piid) {
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url(String.format("/wallet-services-web/pi/account/ARMGUID/paymentinstrument/%s?apikey=%s", piid, SessionManager.getInstance().getProfile().getApiKey()))
                .method(HttpMethod.DELETE)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .responseType(ServiceResponse.class)
                .errorMessage(2, "Delete Card Action".toString())
                .errorMessage(5,"true");
        return builder.build();
    }

    /**
     * The log-event body is sent as the raw string the caller passes. It carries only the
     * correlation id, with no API key or THMID, and is marked noCache.
     */
    public static ApiRequest createLogEventRequest(final String logEvents) {
        final ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url("/logging/logEvent")
                .method(HttpMethod.POST)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .body(logEvents)
                .noCache()
                .responseType(ResponseStatus.class);
        return builder.build();
    }

    /**
     * Every query value except countryFilter is URL-encoded before formatting. countryFilter goes
     * into the components parameter exactly as given, so any encoding it needs is the caller's
     * job. The format arguments follow the order key, input, types, components, language.
     */
    public static ApiRequest createPlacesAutocompleteRequest(final String APIkey,
                                                             final String placesSearchPrefix, final String locType, final String countryFilter,final String language) {
        final ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url(String.format("/place/autocomplete/json?key=%s&input=%s&types=%s&components=%s&language=%s",
                AddressLines.urlEncode(APIkey),
                AddressLines.urlEncode(placesSearchPrefix),
                AddressLines.urlEncode(locType),
                countryFilter,
                AddressLines.urlEncode(language)))
                .method(HttpMethod.GET)
                .header("Accept", "application/json")
                .responseType(GooglePlacesAutocompleteResponse.class)
                .interceptor(HttpClientRegistry.getInstance().getMapsClient());
        return builder.build();
    }

    /**
     * Posts the caller's string as a form-encoded body to "/collect" with noCache and a timeout
     * value of 3. Unlike most requests here, it sets no response type.
     */
    public static ApiRequest createCollectRequest(String uri) {
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        builder.url("/collect")
                .method(HttpMethod.POST)
                .body(uri)
                .noCache()
                .timeout(3)
                .header("content-type", "application/x-www-form-urlencoded;charset=UTF-8")
                .interceptor(HttpClientRegistry.getInstance().getGoogleAnalyticsClient());
        return builder.build();
    }

    public static ApiRequest createActivityRequest(JSONObject requestBody, String appId) {
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder<>();
        // The path is joined from appId, for example "123" gives "/v2.8/123/activities". The JSON
        // body is serialized with toString(), and no response type is set.
        builder.url("/v2.8/" + appId + "/activities")
                .method(HttpMethod.POST)
                .header("Accept", "application/json")
                .header("content-type", "application/json; charset=UTF-8")
                .body(requestBody.toString())
                .interceptor(HttpClientRegistry.getInstance().getFacebookClient())
                .noCache();
        return builder.build();
    }
}
