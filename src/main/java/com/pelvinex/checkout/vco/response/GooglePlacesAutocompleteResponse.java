/*
 * Parsed answer of a places autocomplete query: a list of predictions, each holding the text to
 * show and the id of its place.
 */
package com.pelvinex.checkout.vco.response;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

import java.util.List;

/** Address predictions of the places autocomplete service. */
public class GooglePlacesAutocompleteResponse extends ServiceResponse {
    private List<GoogleAutocompletePredictions> predictions;

    /**
     * Null when the body had no predictions field, because nothing here replaces a missing list
     * with an empty one.
     */
    public List<GoogleAutocompletePredictions> getPredictions() {
        return predictions;
    }

    public static class GoogleAutocompletePredictions {
        private String description;
        /**
         * The field keeps the snake-case name place_id, while its getter exposes it as getPlaceId.
         */
        private String place_id;

        public String getDescription() {
            return description;
        }

        public String getPlaceId() {
            return place_id;
        }

        /**
         * Returns the description, so a list widget that renders items through toString, such as
         * an ArrayAdapter, shows the address text.
         */
        @Override
        public String toString() {
            return description;
        }
    }
}
