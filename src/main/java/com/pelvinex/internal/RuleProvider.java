/*
 * Builds a new rule map on each call: the postcode pattern comes from a switch on the country code
 * and its lengths from integer resources, followed by fixed rules for names, city, first line,
 * Dublin postcode and phone.
 */
package com.pelvinex.internal;

import android.content.Context;

import com.pelvinex.checkout.R;

import java.util.HashMap;

/**
 * The validation rules of a country's address form, keyed by the tag of the field they check:
 * names, first line and city are required, the postcode (tag R.string.vco_rule_zip, or
 * vco_rule_zip_dublin in Dublin) must match the country's pattern, the phone is optional.
 */
final class RuleProvider {
    private RuleProvider() {
    }

    static HashMap<String, ValidationRule> getRules(Context context, CountryInfo country) {
        HashMap<String, ValidationRule> rules = new HashMap<>();
        // A null country is treated as the US.
        String code = country == null ? "US" : country.getCountryCode();
        String zipPattern;
        switch (code) {
            case "US":
                // Five digits, optionally followed by a dash and four more: "12345" or
                // "12345-6789".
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
            case "IN":
                zipPattern = "\\d{6}";
                break;
            default:
                // Other countries accept 3 to 10 letters, digits, spaces or hyphens, e.g. "75001".
                zipPattern = "[A-Za-z0-9 -]{3,10}";
                break;
        }
        // These lengths are the same for every country, whatever the pattern allows.
        int zipMin = context.getResources().getInteger(R.integer.com_pelvinex_checkout_zip_min_length);
        int zipMax = context.getResources().getInteger(R.integer.com_pelvinex_checkout_zip_max_length);
        String zipKey = context.getString(R.string.vco_rule_zip);
        rules.put(zipKey, new ValidationRule(zipKey, true, zipMin, zipMax, R.string.vco_address_hint_zip, R.string.vco_address_hint_zip,
                R.string.vco_address_error_required, R.string.vco_address_error_invalidZip, zipPattern, "", 0, 0));
        String dublinKey = context.getString(R.string.vco_rule_zip_dublin);
        // The Dublin pattern allows 0 to 10 letters, digits or spaces, so an empty field matches
        // it.
        rules.put(dublinKey, new ValidationRule(dublinKey, zipMax, R.string.vco_address_hint_zip, R.string.vco_address_hint_zip,
                R.string.vco_address_error_invalidZip, "[A-Za-z0-9 ]{0,10}", ""));
        required(rules, "firstName", R.string.vco_address_hint_firstName);
        required(rules, "lastName", R.string.vco_address_hint_lastName);
        required(rules, "city", R.string.vco_address_hint_city);
        // Mexico alone gets no line1 rule.
        if (!"MX".equals(code)) {
            required(rules, "line1", R.string.vco_address_hint_line1);
        }
        // Six to twenty digits, spaces, plus signs, parentheses or hyphens, e.g. "+1 (555)
        // 010-2000".
        rules.put("phone", new ValidationRule("phone", 20, R.string.vco_address_hint_phone, R.string.vco_address_hint_phone,
                R.string.vco_address_error_invalidPhone, "[0-9 +()-]{6,20}", ""));
        return rules;
    }

    private static void required(HashMap<String, ValidationRule> rules, String key, int hint) {
        // Each required field takes 1 to 64 characters, with an empty pattern and the
        // required-error text in both error slots.
        rules.put(key, new ValidationRule(key, true, 1, 64, hint, hint, R.string.vco_address_error_required,
                R.string.vco_address_error_required, "", "", 0, 0));
    }
}
