/*
 * Keeps a static table of supported countries, filled once in the static initializer and keyed by
 * two-letter code, and offers lookups over it. getCountry returns an entry and falls back to US.
 * getCountryName resolves a display name through the current activity context. sortByName orders
 * an array by that name. isEuCountry checks membership in a fixed list. getSortedCountries copies
 * the table into a static TreeSet that outlives each call, and sortByName reorders any array in
 * place, so its order depends on whether an activity context exists at the time.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

public final class AddressFormatter {

    /**
     * Keyed by the same code each CountryInfo is built with; getCountry, getCountryName and the
     * sort all read entries by that key, so a code absent here counts as unsupported.
     */
    public static HashMap<String, CountryInfo> countries;
    /**
     * Built with no comparator, so order and duplicate handling follow CountryInfo's own ordering;
     * it is static and only ever added to, never cleared.
     */
    private static TreeSet<CountryInfo> sortedCountries = new TreeSet<CountryInfo>();

    static {

        // Runs once when the class loads. Each CountryInfo takes the code, a number, a name string
        // resource, a second string and a layout resource, and several countries share
        // vco_fragment_address_common.
        countries = new HashMap<String, CountryInfo>();
        countries.put("AR", new CountryInfo("AR", 32, R.string.vco_common_country_argentina, "54", R.layout.vco_fragment_address_common));
        countries.put("AU", new CountryInfo("AU", 36, R.string.vco_common_country_australia, "61", R.layout.vco_fragment_address_au));
        countries.put("BR", new CountryInfo("BR", 76, R.string.vco_common_country_brazil, "55", R.layout.vco_fragment_address_br));
        countries.put("CA", new CountryInfo("CA", 124, R.string.vco_common_country_canada, "1", R.layout.vco_fragment_address_ca));
        countries.put("CL", new CountryInfo("CL", 152, R.string.vco_common_country_chile, "56", R.layout.vco_fragment_address_common));
        countries.put("CN", new CountryInfo("CN", 156, R.string.vco_common_country_china, "86", R.layout.vco_fragment_address_cn));
        countries.put("CO", new CountryInfo("CO", 170, R.string.vco_common_country_colombia, "57", R.layout.vco_fragment_address_co));
        countries.put("FR", new CountryInfo("FR", 250, R.string.vco_common_country_france, "33", R.layout.vco_fragment_address_fr));
        countries.put("HK", new CountryInfo("HK", 344, R.string.vco_common_country_hongkong, "852", R.layout.vco_fragment_address_hk));
        countries.put("IN", new CountryInfo("IN", 356, R.string.vco_common_country_india, "91", R.layout.vco_fragment_address_in));
        countries.put("IE", new CountryInfo("IE", 372, R.string.vco_common_country_ireland, "353", R.layout.vco_fragment_address_ie));
        countries.put("KW", new CountryInfo("KW", 414, R.string.vco_common_country_kuwait, "965", R.layout.vco_fragment_address_kw));
        countries.put("MY", new CountryInfo("MY", 458, R.string.vco_common_country_malaysia, "60", R.layout.vco_fragment_address_my));
        countries.put("MX", new CountryInfo("MX", 484, R.string.vco_common_country_mexico, "52", R.layout.vco_fragment_address_mx));
        countries.put("NZ", new CountryInfo("NZ", 554, R.string.vco_common_country_newZealand, "64", R.layout.vco_fragment_address_nz));
        countries.put("PE", new CountryInfo("PE", 604, R.string.vco_common_country_peru, "51", R.layout.vco_fragment_address_common));
        countries.put("PL", new CountryInfo("PL", 616, R.string.vco_common_country_poland, "48", R.layout.vco_fragment_address_pl));
        countries.put("QA", new CountryInfo("QA", 634, R.string.vco_common_country_qatar, "974", R.layout.vco_fragment_address_qa));
        countries.put("SA", new CountryInfo("SA", 682, R.string.vco_common_country_saudi_arabia, "966", R.layout.vco_fragment_address_sa));
        countries.put("SG", new CountryInfo("SG", 702, R.string.vco_common_country_singapore, "65", R.layout.vco_fragment_address_sg));
        countries.put("ZA", new CountryInfo("ZA", 710, R.string.vco_common_country_southAfrica, "27", R.layout.vco_fragment_address_common));
        countries.put("ES", new CountryInfo("ES", 724, R.string.vco_common_country_spain, "34", R.layout.vco_fragment_address_es));
        countries.put("UA", new CountryInfo("UA", 804, R.string.vco_common_country_ukraine, "380", R.layout.vco_fragment_address_ua));
        countries.put("AE", new CountryInfo("AE", 784, R.string.vco_common_country_uae, "971", R.layout.vco_fragment_address_ae));
        countries.put("GB", new CountryInfo("GB", 826, R.string.vco_common_country_unitedKingdom, "44", R.layout.vco_fragment_address_gb));
        countries.put("US", new CountryInfo("US", 840, R.string.vco_common_country_unitedStates, "1", R.layout.vco_fragment_address_us));

    }

    /**
     * @return country info array
     */
    public static CountryInfo[] getSortedCountries() {
        // Every call re-adds all map values; the set never shrinks, so the result holds every
        // country added so far.
        for (HashMap.Entry<String, CountryInfo> item : AddressFormatter.countries.entrySet()) {
            sortedCountries.add(item.getValue());
        }
        // Returns a fresh array, so a caller can reorder it, for example with sortByName, without
        // changing the set.
        return sortedCountries.toArray(new CountryInfo[0]);
    }

    /**
     * sort countries by name
     *
     * @param countryInfos set of countryinfo
     * @return sorted set
     */
    public static CountryInfo[] sortByName(CountryInfo[] countryInfos) {
        // Sorts the caller's array in place and returns that same array rather than a copy.
        Arrays.sort(countryInfos, new Comparator<CountryInfo>() {
            public final int compare(CountryInfo o1, CountryInfo o2) {
                // Compares the results of getCountryName, so with an activity context the order
                // follows the localized names, and without one it follows the codes, for example
                // "AR" before "AU".
                return (getCountryName(o1.getCountryCode())).compareTo(getCountryName(o2.getCountryCode()));
            }
        });
        return countryInfos;
    }

    /**
     * get country details based on code
     *
     * @param checkoutCode country code set by checkout
     * @return country info
     */
    public static CountryInfo getCountry(final String checkoutCode) {
        // An unknown or null code falls back to the US entry; for example "DE" returns the
        // CountryInfo stored under "US".
        return countries.containsKey(checkoutCode) ? countries.get(checkoutCode) : countries.get("US");
    }


    /**
     * @param isoCode iso country code
     * @return country name
     */
    public static String getCountryName(final String isoCode) {
        // Without an activity context the code itself is returned, so "FR" stays "FR".
        if (VisaActivity.getVisaActivityContext() != null) {
            // The value of getMaxLength() is passed to getString as a string resource id. The code
            // must be a key of countries here, because a missing entry gives null and this call
            // throws.
            return VisaActivity.getVisaActivityContext().getResources().getString(countries.get(isoCode).getMaxLength());
        } else {
            return isoCode;
        }

    }

    public static boolean isEuCountry(String countryCode) {
        // Membership is case-sensitive against this fixed list, so "fr" and null both return
        // false; the array and list are rebuilt on every call.
        String[] list = new String[]{"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IS", "IE", "IT", "LV", "LI", "LT", "LU", "MT", "NL", "NO", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB"};
        return Arrays.asList(list).contains(countryCode);
    }
}
