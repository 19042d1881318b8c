/*
 * Location result for an IP address, exposed as public fields with no accessors.
 */
package com.pelvinex.checkout.vco.response;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

public class LocationResponse extends ServiceResponse {

    public String ip;
    /**
     * Gson maps the JSON keys country_code and country_name onto these two fields; the rest use
     * their field names as keys.
     */
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_name")
    public String CountryName;
    public String latitude;
    public String longitude;

}
