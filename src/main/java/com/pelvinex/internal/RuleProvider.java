package com.pelvinex.internal;

import android.content.Context;

import com.pelvinex.checkout.R;

import java.util.HashMap;

/**
 * The validation rules of a country's address form, keyed by the tag of the field they check
 * (the postcode field is tagged with R.string.vco_rule_zip, or vco_rule_zip_dublin in Dublin).
 */
final class RuleProvider {
    private RuleProvider() {
    }

    static HashMap<String, ValidationRule> getRules(Context context, CountryInfo country) {
        HashMap<String, ValidationRule> rules = new HashMap<>();
        String code = country == null ? "US" : country.getCountryCode();
        String zipPattern;
        switch (code) {
            case "US":
                zipPattern = "\\d{5}(-\\d{4})?";
                break;
            case "CA":
                zipPattern = "[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d";
                break;
            case "GB":
                zipPattern = "[A-Za-z]{1,2}\\d[A-Za-z\\d]? ?\\d[A-Za-z]{2}";
                break;
            case "BR":
                zipPattern = "\\d{5}-?\\d{3}";
                break;
            case "AU":
            case "NZ":
                zipPattern = "\\d{4}";
                break;
            default:
                zipPattern = "[A-Za-z0-9 -]{3,10}";
                break;
        }
        int zipMin = context.getResources().getInteger(R.integer.com_pelvinex_checkout_zip_min_length);
        int zipMax = context.getResources().getInteger(R.integer.com_pelvinex_checkout_zip_max_length);
        String zipKey = context.getString(R.string.vco_rule_zip);
        rules.put(zipKey, new ValidationRule(zipKey, true, zipMin, zipMax, R.string.vco_rule_zip, R.string.vco_rule_zip,
                R.string.vco_common_error_generic, R.string.vco_common_error_generic, zipPattern, null, 0, 0));
        String dublinKey = context.getString(R.string.vco_rule_zip_dublin);
        rules.put(dublinKey, new ValidationRule(dublinKey, zipMax, R.string.vco_rule_zip_dublin, R.string.vco_rule_zip_dublin,
                R.string.vco_common_error_generic, "[A-Za-z0-9 ]{0,10}", null));
        return rules;
    }
}
