/*
 * Validates checkout form fields and reports each result as a status string such as "NOERROR",
 * "REQUIRED", "INSUFFICIENT", "TOOLONG" or "INVALID". The fields are phone-or-e-mail, address,
 * city, state, zip, card number, CVV, tax id, expiry date, note and password. Country-dependent
 * rules fetch CountryInfo entries from AddressFormatter.countries by two-letter key and compare
 * them by country code, by equals or by identity. Limits that are not hard-coded come from integer
 * resources read through VisaActivity's static context. Regular expressions are rebuilt on each
 * call by decode from the static encodedChars table, which the static initializer fills before any
 * method runs.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds only static members and keeps no per-call state; every method that builds a pattern
 * depends on encodedChars and sharedPatternOffset, which are written once during class
 * initialization.
 */
public final class FormValidator2 {

    // Character table that decode() turns into the regular expressions used below.
    private static short[] encodedChars;
    /**
     * Offset passed to decode by isValidEmail and validateState, so both build the same string
     * from it; it is set to 187 in initEncodedChars.
     */
    private static int sharedPatternOffset;

    static {
        // Must run at class initialization because every pattern-building call reads encodedChars;
        // if it were skipped, decode would dereference a null array and throw.
        initEncodedChars();
    }

    /**
     * Validates a value that may be either an e-mail address or a phone number.
     *
     * @param phoneNumber the value entered by the user
     * @param countryInfo the selected country
     * @return "NOERROR" for a valid e-mail address, "VALID_PHONE_NUMBER" for a valid phone number,
     * "REQUIRED" or "INVALID" otherwise
     */
    public static String validatePhoneNumber(String phoneNumber, CountryInfo countryInfo) {
        // Null and empty input returns REQUIRED before any pattern is decoded or matched.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "REQUIRED";
        }
        // Inputs over 256 characters are classed as not an e-mail without running the pattern, so
        // they still fall through to the phone check below.
        String emailError = TextUtils.isEmpty(phoneNumber) ? "REQUIRED"
                : phoneNumber.length() > 256 ? "TOOLONG"
                : !isValidEmail(phoneNumber) ? "INVALID" : "NOERROR";
        // Only input that is not a valid e-mail is tried as a phone number. Any phone status other
        // than NOERROR, including TOOLONG or INSUFFICIENT, collapses to INVALID, so callers see
        // just four outcomes.
        if (!"NOERROR".equals(emailError)) {
            String phoneNumberError = checkPhoneFormat(phoneNumber, countryInfo);
            if ("NOERROR".equals(phoneNumberError)) {
                return "VALID_PHONE_NUMBER";
            }
            return "INVALID";
        }
        return "NOERROR";
    }

    /**
     * This method validates the phone number entered by the user.<br/>
     * <ul>
     * <li> - For <b>AU</b>, <b>US</b> and <b>CA</b> the expected phone length is <b>10</b>.
     * <li> - <b>AU</b> numbers, <b>US&CA</b> numbers and numbers of all other countries are each checked
     * against their own pattern.
     * </ul>
     *
     * @param phoneNumberCTN  the phone number
     * @param selectedCountry the selected country
     * @return "INSUFFICIENT", "INVALID", "NOERROR", "REQUIRED" or "TOOLONG"
     */
    public static String checkPhoneFormat(String phoneNumberCTN, CountryInfo selectedCountry) {
        String phoneNumberError;
        // Whitespace-only input counts as missing. The length checks below use the untrimmed
        // length, so surrounding spaces count toward both limits.
        if (phoneNumberCTN == null || phoneNumberCTN.trim().length() == 0) {
            phoneNumberError = "REQUIRED";
        } else {
            // Both limits are looked up before the length tests. For AU, US and CA both are 10, so
            // only exactly ten characters reach the pattern for those countries.
            int maxPhoneLength = getPhoneMaxLength(selectedCountry);
            int minPhoneLength = getPhoneMinLength(selectedCountry);
            // Too short yields INSUFFICIENT before the maximum is considered, and only lengths
            // within the inclusive range [min, max] are matched against a pattern.
            if (phoneNumberCTN.length() >= minPhoneLength) {
                if (phoneNumberCTN.length() <= maxPhoneLength) {
                    String pattern;
                    // The country is matched against the map's CountryInfo, while the length
                    // helpers compare country codes. Both need an "AU", "US" and "CA" entry in
                    // countries.
                    if (selectedCountry.equals(AddressFormatter.countries.get("AU"))) {
                        // The AU pattern's arguments are themselves read from encodedChars, then
                        // negated and cast, so changing any of those table entries changes which
                        // string decode produces.
                        pattern = decode((byte) -encodedChars[255], (byte) encodedChars[7],
                                (short) -encodedChars[37]);
                    } else if (selectedCountry.equals(AddressFormatter.countries.get("US"))
                            || selectedCountry.equals(AddressFormatter.countries.get("CA"))) {
                        // US and CA share one pattern; the offset 197 is passed directly rather
                        // than read from the table.
                        pattern = decode((byte) -encodedChars[251], (byte) -encodedChars[79], (short) 197);
                    } else {
                        // The fallback pattern comes from one table value: length is base minus 3,
                        // and offset is that length ORed with 0xe4. validateZip and validateTaxId
                        // repeat this derivation, so all three decode the same string.
                        byte base = (byte) -encodedChars[251];
                        byte length = (byte) (base - 3);
                        pattern = decode(base, length, (short) (length | 0xe4));
                    }

                    // String.matches requires the whole input to match, not just a part of it.
                    if (phoneNumberCTN.matches(pattern)) {
                        phoneNumberError = "NOERROR";
                    } else {
                        phoneNumberError = "INVALID";
                    }
                } else {
                    phoneNumberError = "TOOLONG";
                }
            } else {
                phoneNumberError = "INSUFFICIENT";
            }
        }

        return phoneNumberError;
    }

    /**
     * Returns true if email is in a valid format
     *
     * @param email - an email address
     * @return true if email is valid
     */
    public static boolean isValidEmail(final String email) {
        // Starts false and becomes true only when every nested check passes, so the first failed
        // step leaves the result false.
        boolean isValid = false;
        // Validate the email address
        if (null != email) {
            // A whole-string pattern check comes first; only strings passing it go on to the extra
            // rules below.
            String emailPattern = decode((byte) -encodedChars[251], (byte) encodedChars[30], (short) 233);
            if (email.matches(emailPattern)) {
                // Consecutive dots are rejected separately from the pattern.
                if (!email.contains("..")) {
                    // Validate the beginning of domain
                    String domain = email.substring(email.indexOf('@') + 1);
                    // The domain is everything after the first '@'; if there were no '@', indexOf
                    // gives -1 and the whole string is used. An empty domain would make
                    // substring(0, 1) throw StringIndexOutOfBoundsException.
                    if (isValidDomainStart(domain.substring(0, 1))) {
                        // check the end of domain
                        String endOfDomain = domain.substring(domain.length() - 1);
                        // The last domain character is tested with a pattern built from
                        // encodedChars[37] minus 1 as base, base plus 5 as length and
                        // sharedPatternOffset as offset. validateState builds the identical string
                        // for AU state codes.
                        byte base = (byte) (encodedChars[37] - 1);
                        String endPatternOfDomain = decode(base, (byte) (base + 5), (short) sharedPatternOffset);
                        if (endOfDomain.matches(endPatternOfDomain)) {
                            isValid = true;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * get the maximum allowed length of the phone number based on the country chosen
     *
     * @param selectedCountry the selected country
     * @return phoneNumberLength
     */
    private static int getPhoneMaxLength(CountryInfo selectedCountry) {
        // Returns 10 for the ten listed countries and the resource maximum for all others. Unlike
        // getPhoneMinLength, the fixed 10 here also covers BR, IN, ES, FR, PL, GB and IE, so for
        // those the minimum comes from resources while the maximum is fixed.
        int phoneNumberLength;
        // Countries are compared by code. Every key listed must exist in countries, or the
        // lookup returns null and this throws.
        if (selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("BR").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("IN").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("ES").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("FR").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("PL").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("GB").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("IE").getCountryCode())) {
            phoneNumberLength = 10;
        } else {
            // Requires VisaActivity's static context to exist whenever the selected country is not
            // in the list above.
            phoneNumberLength = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                    .com_pelvinex_checkout_phone_max_length);
        }
        return phoneNumberLength;
    }

    /**
     * get the minimum allowed length of the phone number based on the country chosen
     *
     * @param selectedCountry the selected country
     * @return phoneNumberLength
     */
    private static int getPhoneMinLength(CountryInfo selectedCountry) {
        int phoneNumberLength;
        // Only AU, US and CA get a fixed minimum of 10; checkPhoneFormat compares with >=, so a
        // length equal to the minimum passes.
        if (selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode())
                || selectedCountry.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode())) {
            phoneNumberLength = 10;
        } else {
            phoneNumberLength = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                    .com_pelvinex_checkout_phone_min_length);
        }
        return phoneNumberLength;
    }

    /**
     * first letter validation for a valid domain address
     *
     * @param firstLetter - first letter of the domain
     * @return true is first letter is valid, false otherwise
     */
    private static boolean isValidDomainStart(final String firstLetter) {
        // The base shares encodedChars[37] minus 1 with the end-of-domain pattern, but the length
        // and offset come from other table entries, so the two patterns differ.
        String beginPatternOfDomain = decode((byte) (encodedChars[37] - 1), (byte) -encodedChars[62],
                (short) encodedChars[271]);
        return firstLetter.matches(beginPatternOfDomain);
    }

    /**
     * Validates password entry
     *
     * @param context     the context used to load the messages
     * @param password    the password
     * @param accountName the account name
     * @return a list of errors
     */
    public static ArrayList<String> getPasswordErrors(final Context context,
                                                      final String password,
                                                      final String accountName) {
        // The list collects resolved message strings rather than resource ids; an empty list means
        // the password passed every check.
        ArrayList<String> errorResIds = new ArrayList<>();
        // Empty and space-containing passwords each produce exactly one message and skip the other
        // checks. Otherwise all five checks below run independently, so several messages can be
        // returned together.
        if (TextUtils.isEmpty(password)) {
            errorResIds.add(context.getString(R.string.vco_exo_hint_password));
        } else if (password.contains(" ")) {
            // A space produces the same message as the account-name overlap check, so the two
            // cases give identical text.
            errorResIds.add(context.getString(R.string.vco_common_error_passwordContainsPortionOfAccountNameOrSpace));
        } else {
            if (AddressLines.hasInvalidChar(password)) {
                errorResIds.add(context.getString(R.string.vco_common_error_passwordInvalidChars));
            }
            if (!AddressLines.hasMinLength(password)) {
                errorResIds.add(context.getString(R.string.vco_common_error_passwordInsufficient));
            }
            if (!AddressLines.hasMaxLength(password)) {
                errorResIds.add(context.getString(R.string.vco_common_error_passwordTooLong));
            }
            if (AddressLines.hasTripleChar(password)) {
                errorResIds.add(context.getString(R.string.vco_common_error_passwordConsecutiveIdenticalChars));
            }
            // The account name goes through trimSafe before the shared-substring comparison
            // against the password.
            if (AddressLines.containsSharedSubstring(
                    password,
                    AddressLines.trimSafe(accountName))) {
                errorResIds.add(context.getString(R.string.vco_common_error_passwordContainsPortionOfAccountNameOrSpace));
            }
        }
        return errorResIds;
    }

    /**
     * Validates name on address
     *
     * @param nameOnAddress the name on the address
     * @return the appropriate error
     */
    public static String validateNameOnAddress(String nameOnAddress) {
        String numberError;
        // The maximum is read from resources on every call, before the null check, so
        // VisaActivity's context must be available even for empty input.
        int nameOnAddressMaxLength = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                .com_pelvinex_checkout_name_on_address_max_length);

        // Blank input is REQUIRED; otherwise the untrimmed length is compared, and a length equal
        // to the maximum is accepted.
        if (nameOnAddress == null || nameOnAddress.trim().length() == 0) {
            numberError = "REQUIRED";
        } else if (nameOnAddress.length() > nameOnAddressMaxLength) {
            numberError = "TOOLONG";
        } else {
            numberError = "NOERROR";
        }
        return numberError;
    }

    /**
     * Validate address line 1
     *
     * @param address     the address line
     * @param countryInfo the selected country
     * @return the appropriate error
     */
    public static String validateAddress(String address, CountryInfo countryInfo) {
        // the decoded patterns below are not used
        decode((byte) -encodedChars[251], (byte) -encodedChars[5], (short) -encodedChars[254]);
        // The returned status depends only on address and the resource maximum, but countryInfo
        // must be non-null because equals is called on it, and the CN and HK keys must be present
        // in countries.
        boolean isMarked = countryInfo.equals(AddressFormatter.countries.get("CN").getCountryCode());
        if (isMarked || countryInfo.equals(AddressFormatter.countries.get("HK").getCountryCode())) {
            byte base = (byte) -encodedChars[251];
            byte length = (byte) (base | 0x38);
            decode(base, length, (short) (length | 0x40));
        }
        // A length equal to addrLineMaxLength is still NOERROR; only longer values give TOOLONG.
        int addrLineMaxLength = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                .com_pelvinex_checkout_address_max_length);

        String error;
        if (address == null || address.trim().length() == 0) {
            error = "REQUIRED";
        } else if (address.length() <= addrLineMaxLength) {
            error = "NOERROR";
        } else {
            error = "TOOLONG";
        }
        return error;
    }

    /**
     * Validate city
     *
     * @param city        the city
     * @param countryInfo the selected country
     * @return the appropriate error
     */
    public static String validateCity(String city, CountryInfo countryInfo) {
        // The resource maximum is read up front. Below, countryInfo is compared with equals for CN
        // and HK but by country code in the blank-city list.
        int cityMaxLengthDefault = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                .com_pelvinex_checkout_city_max_length);
        boolean isMarked = countryInfo.equals(AddressFormatter.countries.get("CN"));
        if (isMarked || countryInfo.equals(AddressFormatter.countries.get("HK"))) {
            // the decoded pattern is not used
            decode((byte) -encodedChars[251], (byte) encodedChars[11], (short) -encodedChars[38]);
        }
        // A non-blank city is checked only for length; the country list below decides whether a
        // blank city is an error.
        if (city != null && city.trim().length() != 0) {
            if (city.length() <= cityMaxLengthDefault) {
                return "NOERROR";
            }
            return "TOOLONG";
        }
        // A blank city is REQUIRED for these sixteen country codes and NOERROR elsewhere. Every
        // listed key must exist in countries, otherwise get returns null and getCountryCode
        // throws.
        if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("NZ").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("BR").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CN").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("HK").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("MY").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("SG").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("IN").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("FR").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("ES").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("PL").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("GB").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("IE").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CO").getCountryCode())) {
            return "REQUIRED";
        }
        return "NOERROR";
    }

    /**
     * Check whether state is valid
     *
     * @param state       the state
     * @param countryInfo the selected country
     * @return the appropriate error
     */
    public static String validateState(String state, CountryInfo countryInfo) {
        int stateMinLengthDefault;
        int stateMaxLengthDefault;
        // NZ is tested first, so an NZ country returns NOT_SUPPORTED even for blank input, before
        // any other rule applies.
        boolean isMarked = AddressFormatter.countries.get("NZ").equals(countryInfo);
        if (isMarked) {
            return "NOT_SUPPORTED";
        }
        if (state == null || state.trim().length() == 0) {
            // A blank state is REQUIRED only for these seven countries; every other country
            // accepts an empty value.
            if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("BR").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CN").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("IN").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CO").getCountryCode())) {
                return "REQUIRED";
            }
            return "NOERROR";
        }

        // Minimums are 0 for NZ's code, 2 for AU, US, CA and BR, and the resource value otherwise.
        // Example: a one-letter US state has length 1 < 2 and returns INSUFFICIENT.
        if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("NZ").getCountryCode())) {
            stateMinLengthDefault = 0;
        } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("BR").getCountryCode())) {
            stateMinLengthDefault = 2;
        } else {
            stateMinLengthDefault = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                    .com_pelvinex_checkout_state_min_length);
        }

        // Maximums: AU allows up to 3 characters, and US, CA and BR exactly 2 since their minimum
        // is also 2; other countries use resources. Example: a three-letter AU state passes both
        // bounds and then goes to the AU pattern below.
        if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("NZ").getCountryCode())) {
            stateMaxLengthDefault = 0;
        } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode())) {
            stateMaxLengthDefault = 3;
        } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("BR").getCountryCode())) {
            stateMaxLengthDefault = 2;
        } else {
            stateMaxLengthDefault = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                    .com_pelvinex_checkout_state_max_length);
        }

        // The untrimmed length is compared, so leading or trailing spaces count toward both
        // bounds.
        if (state.length() < stateMinLengthDefault) {
            return "INSUFFICIENT";
        }
        if (state.length() > stateMaxLengthDefault) {
            return "TOOLONG";
        }
        // These comparisons use identity, so countryInfo must be the same instance held in
        // countries.
        if (countryInfo != AddressFormatter.countries.get("US")
                && countryInfo != AddressFormatter.countries.get("CA")) {
            // Only the exact AU instance gets the pattern check; any other country outside US and
            // CA returns NOERROR once the length passes.
            if (countryInfo == AddressFormatter.countries.get("AU")) {
                byte base = (byte) (encodedChars[37] - 1);
                String stateCodeRegex = decode(base, (byte) (base + 5), (short) sharedPatternOffset);
                if (!state.matches(stateCodeRegex)) {
                    return "INVALID";
                }
            }
            return "NOERROR";
        }
        // US and CA require exactly two ASCII letters; digits or accented letters give INVALID.
        return state.matches("[A-Za-z]{2}") ? "NOERROR" : "INVALID";
    }

    /**
     * Validate zip code
     *
     * @param zip         the zip code
     * @param countryInfo the selected country
     * @return the appropriate error
     */
    public static String validateZip(String zip, CountryInfo countryInfo) {
        int zipMinLengthDefault;
        int zipMaxLengthDefault;
        // A blank zip is accepted only for CO, HK, AE and IE; every other country reports
        // REQUIRED.
        if (zip == null || zip.trim().length() == 0) {
            if (!countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CO").getCountryCode()) &&
                    !countryInfo.getCountryCode().equals(AddressFormatter.countries.get("HK").getCountryCode()) &&
                    !countryInfo.getCountryCode().equals(AddressFormatter.countries.get("AE").getCountryCode()) &&
                    !countryInfo.getCountryCode().equals(AddressFormatter.countries.get("IE").getCountryCode())) {
                return "REQUIRED";
            }
            return "NOERROR";
        }

        // AU and NZ get a minimum of 4 here and a maximum of 4 below, so they need exactly four
        // characters.
        boolean isChecked = countryInfo.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("NZ").getCountryCode());
        if (isChecked) {
            zipMinLengthDefault = 4;
        } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode())) {
            zipMinLengthDefault = 5;
        } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("IN").getCountryCode()) ||
                countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CN").getCountryCode())) {
            zipMinLengthDefault = 6;
        } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("BR").getCountryCode())) {
            zipMinLengthDefault = 8;
        } else {
            // Countries without a fixed minimum take it from resources, even FR, ES, PL, GB and
            // IE, which do have fixed maximums below.
            zipMinLengthDefault = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                    .com_pelvinex_checkout_zip_min_length);
        }
        if (!countryInfo.getCountryCode().equals(AddressFormatter.countries.get("AU").getCountryCode()) &&
                !countryInfo.getCountryCode().equals(AddressFormatter.countries.get("NZ").getCountryCode())) {
            // Maximums are 5 for US, FR, ES and PL, 6 for CN and IN, 7 for CA and IE, and 8 for BR
            // and GB. Example: a CA zip has min 6 and max 7, so both "A1A1A1" and "A1A 1A1" pass
            // the length checks, and CA has no format check afterwards.
            if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("US").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("FR").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("ES").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("PL").getCountryCode())) {
                zipMaxLengthDefault = 5;
            } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CN").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("IN").getCountryCode())) {
                zipMaxLengthDefault = 6;
            } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("CA").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("IE").getCountryCode())) {
                zipMaxLengthDefault = 7;
            } else if (countryInfo.getCountryCode().equals(AddressFormatter.countries.get("BR").getCountryCode()) ||
                    countryInfo.getCountryCode().equals(AddressFormatter.countries.get("GB").getCountryCode())) {
                zipMaxLengthDefault = 8;
            } else {
                zipMaxLengthDefault = VisaActivity.getVisaActivityContext().getResources().getInteger(R.integer
                        .com_pelvinex_checkout_zip_max_length);
            }
        } else {
            zipMaxLengthDefault = 4;
        }

        // Length bounds are checked before any format rule, so an over-long non-numeric US zip
        // reports TOOLONG rather than INVALID.
        if (zip.length() < zipMinLengthDefault) {
            return "INSUFFICIENT";
        }
        if (zip.length() > zipMaxLengthDefault) {
            return "TOOLONG";
        }
        // Identity comparison, so countryInfo must be the instance stored in countries.
        if (countryInfo == AddressFormatter.countries.get("US") && !zip.matches("[0-9]+")) {
            return "INVALID";
        }
        // AU and NZ must be all ASCII digits too; combined with their four-character bounds, any
        // four-digit string passes.
        if (countryInfo == AddressFormatter.countries.get("AU") && !zip.matches("[0-9]+")) {
            return "INVALID";
        }
        if (countryInfo == AddressFormatter.countries.get("NZ") && !zip.matches("[0-9]+")) {
            return "INVALID";
        }
        // CN and BR decode the same string as the fallback phone pattern and the tax id check,
        // since base, length and offset are derived identically.
        if (countryInfo == AddressFormatter.countries.get("CN")) {
            byte base = (byte) -encodedChars[251];
            byte length = (byte) (base - 3);
            String zipCodeRegex = decode(base, length, (short) (length | 0xe4));
            if (!zip.matches(zipCodeRegex)) {
                return "INVALID";
            }
        }
        // BR returns from its own branch, whereas CN falls through to the final NOERROR once its
        // pattern matches.
        if (countryInfo == AddressFormatter.countries.get("BR")) {
            byte base = (byte) -encodedChars[251];
            byte length = (byte) (base - 3);
            String zipCodeRegex = decode(base, length, (short) (length | 0xe4));
            if (zip.matches(zipCodeRegex)) {
                return "NOERROR";
            }
            return "INVALID";
        }
        // No error, return NOERROR;
        return "NOERROR";
    }

    /**
     * Check whether card number is valid
     *
     * @param cardNumber the card number
     * @param cardBrand  the detected card brand
     * @return the appropriate error
     */
    public static String validateCardNumber(String cardNumber, CardBrand cardBrand) {
        // The order is REQUIRED, then a 15-character minimum, then the brand, then
        // CardNumberValidator. For example, a 14-character number is INSUFFICIENT even if its
        // brand is INVALID. No maximum length is checked here.
        if (TextUtils.isEmpty(cardNumber)) {
            return "REQUIRED";
        }
        if (cardNumber.length() < 15) {
            return "INSUFFICIENT";
        }
        if (cardBrand == CardBrand.INVALID) {
            return "INVALID";
        }
        if (!CardNumberValidator.isValidCardNumber(cardNumber)) {
            return "INVALID";
        }
        return "NOERROR";
    }

    /**
     * Check whether cvv is valid
     *
     * @param cvvNumber the cvv
     * @param cardBrand the detected card brand
     * @return the appropriate error
     */
    public static String validateCvv(String cvvNumber, CardBrand cardBrand) {
        // Anything under three characters is INSUFFICIENT regardless of brand.
        if (TextUtils.isEmpty(cvvNumber)) {
            return "REQUIRED";
        }
        if (cvvNumber.length() < 3) {
            return "INSUFFICIENT";
        }
        // With an INVALID brand, any value of three or more characters returns NOERROR without the
        // digit check.
        if (cvvNumber.length() >= 3 && cardBrand != CardBrand.INVALID) {
            // The value must be 3 or 4 ASCII digits, so a 5-digit value fails here as INVALID
            // before the brand-length rules.
            if (!cvvNumber.matches("[0-9]{3,4}")) {
                return "INVALID";
            }
            // AMEX needs exactly 4 digits and every other brand exactly 3. For example, "123" with
            // AMEX returns CVVCODE_AMEX, and "1234" with another brand returns CVVCODE_NONAMEX.
            if (cardBrand == CardBrand.AMEX && cvvNumber.length() != 4) {
                return "CVVCODE_AMEX";
            }
            if (cardBrand != CardBrand.AMEX && cvvNumber.length() != 3) {
                return "CVVCODE_NONAMEX";
            }
        }
        return "NOERROR";
    }

    /**
     * Check whether taxId is valid
     *
     * @param taxId the tax id
     * @return the appropriate error
     */
    public static String validateTaxId(String taxId) {
        // strip all non-number characters
        taxId = PhoneFormatter.stripCpfMask(taxId, false);

        // The emptiness and length checks apply to the value returned by stripCpfMask, not to the
        // raw input.
        if (TextUtils.isEmpty(taxId)) {
            return "REQUIRED";
        }

        // taxIds should be 11 digits long
        if (taxId.length() < 11) {
            return "INSUFFICIENT";
        } else if (taxId.length() == 11) {
            // isRepeatedChar runs before the pattern, so any value it flags is INVALID without
            // reaching the check-digit arithmetic.
            if (AddressLines.isRepeatedChar(taxId)) {
                return "INVALID";
            }
            // The same base, length and offset derivation as the fallback phone pattern and the CN
            // and BR zip checks yields the same decoded string.
            byte base = (byte) -encodedChars[251];
            byte length = (byte) (base - 3);
            String taxIdPattern = decode(base, length, (short) (length | 0xe4));
            if (!taxId.matches(taxIdPattern)) {
                return "INVALID";
            }

            // check digits
            String comparisonCheckDigits = taxId.substring(0, 9) + computeCheckDigits(taxId);
            // The first nine characters plus the two computed check digits must reproduce the
            // whole eleven-character value.
            if (!taxId.equals(comparisonCheckDigits)) {
                return "INVALID";
            }
        } else {
            // More than 11 characters after stripping is INVALID rather than TOOLONG.
            return "INVALID";
        }
        return "NOERROR";
    }

    /**
     * Returns the two check digits computed from the first nine digits of the tax id
     *
     * @param document the tax id
     * @return the check digits
     */
    private static String computeCheckDigits(final String document) {
        // Reads only the first nine characters, and each must be a decimal digit; anything else
        // makes parseInt throw NumberFormatException.
        final int DOCUMENT_SIZE = 11;
        int sum = 0;
        int sum2 = 0;

        // For the nine leading digits, sum uses weights 10 down to 2, and sum2 uses weights 11
        // down to 3.
        for (int index = 0; index < DOCUMENT_SIZE - 2; index++) {
            sum += (Integer.parseInt(document.substring(index, index + 1)) *
                    (DOCUMENT_SIZE - 1 - index));
            sum2 += (Integer.parseInt(document.substring(index, index + 1)) *
                    (DOCUMENT_SIZE - index));
        }

        // Example with 123456789: sum = 10+18+24+28+30+30+28+24+18 = 210, and 210 % 11 = 1, so
        // digit1 = 10, which the next step turns into 0.
        int digit1 = (DOCUMENT_SIZE - sum % DOCUMENT_SIZE);
        // Remainders 0 and 1 give 11 and 10, and both map to 0.
        if (digit1 > 9) {
            digit1 = 0;
        }
        // The first check digit joins the second sum with weight 2. Continuing the example, sum2 =
        // 255 + 0 = 255 and 255 % 11 = 2, so digit2 = 9.
        sum2 += (digit1 << 1);

        int digit2 = DOCUMENT_SIZE - sum2 % DOCUMENT_SIZE;
        if (digit2 > 9) {
            digit2 = 0;
        }
        // The empty-string prefix forces string concatenation instead of integer addition, so both
        // digits are kept, including a leading zero, as in "09".
        return "" + digit1 + digit2;
    }

    /**
     * Check whether expiry date is valid
     *
     * @param expiryNumber the expiry date
     * @return the appropriate error
     */
    public static String validateExpiryDate(String expiryNumber) {
        if (TextUtils.isEmpty(expiryNumber)) {
            return "REQUIRED";
        }
        // Input of four or fewer characters is INSUFFICIENT, so a value without a separator, such
        // as MMYY, never reaches parsing.
        if (expiryNumber.length() <= 4) {
            return "INSUFFICIENT";
        }
        Calendar currentDate = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Both years are reduced modulo 2000 so that,
        // for example, a four-digit year 2031 and a two-digit 31 compare as 31.
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        int currentYear = currentDate.get(Calendar.YEAR) % 2000;
        String[] expiryDate = AddressLines.splitExpiry(expiryNumber);
        int expiryMonth;
        int expiryYear;
        // Any exception while reading or parsing the two parts, such as a missing element or
        // non-numeric text, returns INVALID.
        try {
            expiryMonth = Integer.parseInt(expiryDate[0]);
            expiryYear = Integer.parseInt(expiryDate[1]) % 2000;
        } catch (Exception e) {
            return "INVALID";
        }
        // The month is validated before the year rules, so month 0 or 13 gives
        // EXPDATE_INVALIDMONTH even for a far-future year.
        if (0 < expiryMonth && expiryMonth <= 12) {
            // Years more than 15 beyond the current one are rejected. With a current year of 30,
            // an expiry year of 45 passes and 46 fails.
            if (expiryYear > currentYear + 15) {
                return "EXPDATE_INVALIDYEAR";
            }
            // A card expiring in the current month and year is still valid. In month 6, an expiry
            // month of 5 this year is EXPIRED, while 6 is NOERROR.
            if ((expiryMonth < currentMonth && expiryYear <= currentYear) || expiryYear < currentYear) {
                return "EXPDATE_EXPIRED";
            }
            // Expiry checks are valid
            return "NOERROR";
        }
        return "EXPDATE_INVALIDMONTH";
    }

    /**
     * Check note is valid
     *
     * @param note the note
     * @return the appropriate error
     */
    public static String validateNoteLength(String note) {
        // A null note throws NullPointerException here; exactly 140 characters is accepted.
        if (note.length() > 140) {
            return "TOOLONG";
        }
        return "NOERROR";
    }

    /**
     * Check if the value entered by user is null or zero length
     *
     * @param value the value
     * @return the appropriate error
     */
    public static String validateRequired(String value) {
        String requiredError;
        // Unlike the other validators, no trimming is done, so a single space returns NOERROR.
        if (value == null || value.length() == 0) {
            requiredError = "REQUIRED";
        } else {
            requiredError = "NOERROR";
        }
        return requiredError;
    }

    /**
     * Builds a string of length + 6 characters. The first character is 94 minus base, and each
     * next one subtracts table[index] + 19 from the previous value, reading entries from offset +
     * 5 upward. Example: base 10 with length -5 gives size 1, so the result is the single
     * character with code 84 and the table is never read. Results are interned, so equal argument
     * triples return the same String instance.
     */
    private static String decode(byte base, short length, short offset) {
        short[] table = encodedChars;
        int index = offset + 4;
        // size must be at least 1: a length of -6 makes an empty array and the first write throws,
        // and anything lower throws NegativeArraySizeException.
        int size = length + 6;
        char[] chars = new char[size];
        int value = 94 - base;
        int count = 0;
        while (true) {
            chars[count] = (char) value;
            count++;
            index++;
            if (count == size) {
                // Returns right after the last write, so size - 1 table entries are read, the
                // highest at offset + size + 3, which must lie inside the table.
                return new String(chars).intern();
            }
            short delta = table[index];
            // The arithmetic is done on int and narrowed to char when stored, so values outside 0
            // to 65535 wrap around.
            value = value - delta - 19;
        }
    }

    private static void initEncodedChars() {
        // Entries are signed shorts used in two ways: as arguments that select a pattern (for
        // example entries 251, 255 and 37) and as deltas inside decode. Editing one value can
        // therefore change several patterns at once.
        encodedChars = new short[]{73, -100, 21, 21, -34, -19, -47, 23, -94, 55, -93, 54, -92, 53, -91, 52, -90, 50, -88, 49, -56,
                -49, 55, -95, 15, 24, -16, -31, -55, -49, 48, -88, -16, -25, 33, -96, 38, 1, -64, 23, -16, -31, -55, 32,
                -13, -20, -42, 4, -27, -11, -39, -30, 39, -62, -23, -11, -12, -47, 14, 28, -69, 30, -8, -28, -14, -38,
                -8, -65, 31, -25, 33, -96, 38, 1, -64, 23, -16, -31, 6, -26, -26, -166, -51, 12, -51, 11, -51, 14, -51,
                9, -51, 11, -51, 12, -51, 12, -51, 11, -51, 12, -51, 12, -51, 11, -51, 11, -51, 12, -51, 12, -51, -112,
                -20, 102, -51, 14, -51, 11, -51, 12, -51, -143, 102, 38, -51, 166, -67, 31, -25, 33, -96, 38, 1, -64,
                23, -16, -31, 6, -82, 30, -8, -28, -14, -38, -8, -165, -51, 12, -51, 11, -51, 14, -51, 9, -51, 11, -51,
                12, -51, 12, -51, 11, -51, 12, -51, 12, -51, 11, -51, 11, -51, 12, -51, 12, -51, -112, -20, 102, -51,
                14, -51, 11, -51, 12, -51, -143, 102, 38, -51, 166, -67, 31, -16, -25, 33, -96, 38, 1, -64, -22, 32,
                -13, 22, -14, -31, -55, -49, 55, -95, 15, 24, -16, -31, -55, -49, 54, -94, 15, 22, -14, -31, -55, -49,
                55, -95, 15, 24, -16, -31, -55, -49, 50, -90, 24, -16, -31, -55, 31, 7, 1, -96, 6, 33, -96, 55, -16,
                -31, -8, -68, 33, -37, -3, -67, 31, -40, -46, 7, 1, -64, -26, 33, -96, 55, -16, -31, -8, -68, 31, -67,
                31, -68, 27, -64, 7, 1, -64, -26, 33, -96, 55, -16, -31, -8, -68, 31, -67, -49, 54, -13, -27, -92};
        // Assigned right after the table, still inside the static initializer, so both are set
        // before any validator can run.
        sharedPatternOffset = 187;
    }
}
