package com.pelvinex.internal;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvinex.checkout.vco.response.GooglePlacesAutocompleteResponse;

import java.util.List;

/**
 * Custom adapter for the Google Places API Autocomplete dropdown
 */

public final class PlacesAutocompleteAdapter extends ArrayAdapter {

    /**
     * The predictions list is kept apart from ArrayAdapter's own storage, so getCount and getItem
     * must both read from it.
     */
    private List<GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions> predictions;

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     */
    public PlacesAutocompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public final int getCount() {
        if (predictions != null) {
            return predictions.size();
        }
        return 0;
    }

    public final void setPredictions(List<GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions> predictions) {
        // The list is stored by reference, and changes made to it later are not shown until this
        // method is called again.
        this.predictions = predictions;
        notifyDataSetChanged();
    }

    @Override
    public final Object getItem(int position) {
        if (predictions != null) {
            // position must be below getCount, or the list throws.
            return predictions.get(position);
        }
        return null;
    }
}
