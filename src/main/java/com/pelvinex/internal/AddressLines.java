package com.pelvinex.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingConstraints;
import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingRegion;
import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingRegionList;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingConstraints;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingRegion;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingRegionList;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ExpirationDate;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentOptions;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentTypes;
import com.pelvinex.checkout.vco.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.widget.ClearableEditText;
import com.pelvinex.checkout.widget.CreateAccountTermsAndConditionsDialog;
import com.pelvinex.checkout.widget.TrimmedTextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers for form fields, passwords, addresses and formatting.
 */
public class AddressLines {

    private static final String TAG = "el";

    /**
     * creating Private constructor
     */
    private AddressLines() {
    }

    /**
     * returns the text after extracting it from the EditText object
     *
     * @param view the EditText view
     * @param trim whether the text is trimmed
     * @return the extracted text returned in a String object
     */
    public static String getFieldText(EditText view, final boolean trim){
        if(view == null){
            return "";
        }
        if (trim) {
            return view.getText().toString().trim();
        }
        return view.getText().toString();
    }

    // checks whether a password consists of one character repeated
    // input: password to be validated
    // output: true if every character equals the one before it, false otherwise
    public static boolean isRepeatedChar(String password) {
        int value = 0;
        // An empty or single-character password returns true, because the loop never runs.
        while (value < (password.length() - 1)) {
            if (password.charAt(value) != password.charAt(value + 1)) {
                return false;
            }
            value++;
        }
        return true;
    }

    // validates a passcode to prevent less than 6 alphanumeric characters
    // input: password to be validated
    // output: false if the password length is less than 6 characters, true otherwise
    public static boolean hasMinLength(String password) {
        boolean hasMinLength;
        hasMinLength = password.length() < 6 ? false : true;
        return hasMinLength;
    }

    // validates a passcode to prevent more than 32 alphanumeric characters
    // input: password to be validated
    // output: false if the password length is greater than 32 characters, true otherwise
    public static boolean hasMaxLength(String password) {
        boolean hasMaxLength;
        hasMaxLength = password.length() > 32 ? false : true;
        return hasMaxLength;
    }

    // validates a passcode to reject invalid characters
    // input: password to be validated
    // output: true if the password has a character that is neither alphanumeric nor one of the allowed special chars
    public static boolean hasInvalidChar(String password) {
        boolean value;
        boolean hasInvalidChar = false;
        char[] chars = password.toCharArray();
        for (char c : chars) {
            value = false;
            // The only allowed non-alphanumeric characters are @ * ! ? & # $ %. Anything else,
            // including spaces and non-ASCII letters, makes the result true.
            if (c == '@' || c == '*' || c == '!' || c == '?' || c == '&' || c == '#' || c == '$' || c == '%') {
                value = true;
            }
            if (((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) || (c >= '0' && c <= '9')) {
                value = true;
            }
            if (value == false) {
                hasInvalidChar = true;
                break;
            }
        }
        return hasInvalidChar;
    }

    // validates a passcode to prevent three identical adjacent characters
    // input: password to be validated
    // output: true if a character equals the two before it (leading characters are compared with spaces), false otherwise
    public static boolean hasTripleChar(String password) {
        // Character 32 is a space. Because of this, a password that starts with a single space
        // already counts as a triple.
        char last = (char) 32;
        char lastLast = (char) 32;

        boolean hasTripleChar = false;
        char[] chars = password.toCharArray();
        for (char c : chars) {
            // A match needs the current character to equal both of the two characters before it.
            // For "aaab" this is true at the third 'a'.
            if (c == last && c == lastLast) {
                hasTripleChar = true;
                break;
            }
            lastLast = last;
            last = c;
        }
        return hasTripleChar;
    }

    /**
     * return true if str contains a 5 character substring of newStr, case insensitive
     */
    public static boolean containsSharedSubstring(String str, String newStr) {
        boolean shared = false;
        // If newStr is null or shorter than 5 characters, the result is false without looking at
        // str.
        if (newStr != null && newStr.length() >= 5) {
            // Both sides are upper-cased, so the comparison ignores case.
            String upperStr = str.toUpperCase();
            // i runs over every start of a 5-character window in newStr. For "abcdefg" the windows
            // are "abcde", "bcdef" and "cdefg".
            for (int i = 0; i < (newStr.length() - 4); i++) {
                String subString = newStr.substring(i, i + 5);
                if (upperStr.contains(subString.toUpperCase())) {
                    shared = true;
                    break;
                }
            }
        }
        return shared;
    }

    /**
     * picks the error background for the given EditText field; the drawable is not applied to the field
     *
     * @param password the EditText object
     * @param flag     if true picks the white error background, otherwise the grey one.
     */
    public static void setErrorBackground(EditText password, boolean flag) {
        if (password != null) {
            int drawable;
            if (flag) {
                drawable = R.drawable.com_pelvinex_checkout_edittext_white_error;
            } else {
                drawable = R.drawable.com_pelvinex_checkout_edittext_grey_error;
            }
        }
    }

    /**
     * Builds the last-four-digits label, or returns "" if either value is empty.
     */
    public static String getLastFourDigitsLabel(String cardNumber, String nickName, VisaActivity context) {
        // Both values are required. If either one is empty, no partial label is built.
        if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(nickName)) {
            return "";
        }

        return context.getResources().getString(R.string.vco_rnc_label_lastFourDigitsOfCard_no_nickname,
                cardNumber, nickName);
    }

    /**
     * Make the given UrlSpan inside the given SpannableString style.
     */
    public static void makeSpanClickable(final SpannableStringBuilder spb, final URLSpan span,
                                         final CreateAccountTermsAndConditionsDialog dialog,
                                         final LocaleTag locale) {
        int start = spb.getSpanStart(span);
        int end = spb.getSpanEnd(span);
        int flags = spb.getSpanFlags(span);
        // The new span reuses the URLSpan's range and flags. The URLSpan is then removed so that
        // only this click handler reacts to the text.
        spb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                String url = null;

                // The dialog is dismissed before any page is pushed.
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (span.getURL().contains("signin")) {
                    // no page is opened for the sign-in link
                } else if (span.getURL().contains("terms")) {
                    url = LegalLink.TERMS_OF_SERVICE.buildUrl(locale);
                } else if (span.getURL().contains("privacy")) {
                    url = LegalLink.PRIVACY_POLICY.buildUrl(locale);
                } else if (span.getURL().contains("electroniccom")) {
                    url = LegalLink.ELECTRONIC_DISCLOSURE.buildUrl(locale);
                }

                // The sign-in link and unknown links leave url null, so nothing is opened for
                // them.
                if (!TextUtils.isEmpty(url)) {

                    FragmentNavigator.getInstance();
                    WebPageFragment signInDialog = WebPageFragment.newInstance(url, null, null);
                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().addFragmentToView(signInDialog, true, false);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link text is drawn without an underline but keeps the other link styling.
                ds.setUnderlineText(false);
            }

        }, start, end, flags);
        spb.removeSpan(span);
    }

    /**
     * Applies the default typeface and password masking to the given EditText
     */
    public static void setPasswordStyle(EditText password) {
        password.setTypeface(Typeface.DEFAULT);
        password.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Convert given string to Italic.
     */
    public static SpannableString toItalic(String content) {
        SpannableString spannableStr;
        // Whitespace-only content is treated like null and gives an empty, unstyled string.
        if (content == null || content.trim().equals("")) {
            spannableStr = new SpannableString("");
        } else {
            spannableStr = new SpannableString(content);
            spannableStr.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, content.length(), 0);
        }
        return spannableStr;
    }

    /**
     * Check if a string is blank, null or "".
     */
    public static boolean isBlank(String content) {
        if (content == null || content.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static boolean equalsNullSafe(String s1, String s2) {
        // Both are null or both reference the same object
        return (s1 == s2) ||
                // s1 is null.. meaning s2 needs to be null
                // (if s2 is null, the method already returned above!)
                // or s1 is not null, and s2 not null either, but equal
                (s1 != null && s1.equals(s2));
    }

    /**
     * Show field error inline with the given field
     */
    public static void showAlert(EditText field, String errorMessage) {
        AddressLines.setFieldError(field, errorMessage);
    }

    public static void setFieldError(EditText field, String errorMessage) {
        // A null message clears the error and restores the content description from the view tag.
        // The tag must be a CharSequence or null.
        if (errorMessage == null) {
            field.setError(null);
            field.setContentDescription((CharSequence) field.getTag());
            if (field instanceof ClearableEditText && ((ClearableEditText) field).isPrePopulated()) {
                ((ClearableEditText) field).setPrePopulatedFlag(true);
            }
        } else {
            // clear the pre-populated flag while an error is shown
            if (field instanceof ClearableEditText) {
                ((ClearableEditText) field).setPrePopulatedFlag(false);
            }
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMessage);
            // The error text is drawn in white.
            ssbuilder.setSpan(fgcspan, 0, errorMessage.length(), 0);

            field.setError(ssbuilder);
            field.setContentDescription(ssbuilder);
            // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, sent so the new description is
            // announced.
            field.sendAccessibilityEvent(32);
        }
    }

    /**
     * Joins the lines, each followed by a newline; returns null for a null or empty list.
     */
    public static String joinLines(ArrayList<String> lines) {
        if (lines == null || lines.isEmpty()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        for (String line : lines) {
            builder.append(line);
            // Every line, including the last, ends with "\n".
            builder.append("\n");
        }
        return builder.toString();
    }

    public static String stackTraceToString(Throwable e) {
        String retval = null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        retval = sw.toString();
        pw.close();
        // The "" + prefix guarantees a String result even if retval were null.
        return "" + retval;
    }

    /**
     * Parses an expiry string of the form month/year.
     */
    public static ExpirationDate parseExpiry(String expiry) {
        ExpirationDate expirationDate = new ExpirationDate();

        String[] expiryDates = splitExpiry(expiry);

        if (expiryDates != null) {
            // A single element means there was no year part, so the year is set to "".
            if (expiryDates.length == 2) {
                // both month and year
                expirationDate.setMonth(expiryDates[0]);
                expirationDate.setYear(expiryDates[1]);

            } else {
                expirationDate.setMonth(expiryDates[0]);
                expirationDate.setYear("");
            }

        } else {
            expirationDate.setMonth("");
            expirationDate.setYear("");
        }

        return expirationDate;
    }

    /**
     * Splits an expiry string at "/", expanding a two-digit year to "20xx".
     */
    public static String[] splitExpiry(String expiry) {
        String[] expiryDates = null;

        if (TextUtils.isEmpty(expiry))
            return expiryDates;

        // Input of 4 or more characters without a "/" returns null.
        if (expiry.length() >= 4 && expiry.contains("/")) {
            expiryDates = expiry.split("[/]");
            if ((expiryDates.length >= 2) && (expiryDates[1].length() == 2)) {
                // Only a 2-digit year is expanded: "12/25" becomes {"12", "2025"}, while "12/2025"
                // stays unchanged.
                expiryDates[1] = "20" + expiryDates[1];
            }
        } else if (expiry.length() > 0 && expiry.length() < 4) {
            expiryDates = expiry.split("[/]");
        }
        return expiryDates;
    }

    public static CountryInfo[] buildDropdownItems(boolean isShippingCountry) {
        CheckoutFlowData session = CheckoutFlowData.getInstance();
        MerchantConfig merchantConfig = null;

        if (session.getIntentData() != null && session.getIntentData().getIntentCreateResponse() != null
                && session.getIntentData().getIntentCreateResponse().getMerchantConfig() != null) {
            merchantConfig = session.getIntentData().getIntentCreateResponse().getMerchantConfig();
        }
        List<CountryInfo> list = new ArrayList<CountryInfo>();

        if (isShippingCountry) {
            ShippingConstraints config = null;
            if (merchantConfig != null) {
                config = merchantConfig.getShippingConstraints();
            }
            // For shipping, a missing or empty country list falls back to the default codes. The
            // billing branch has no fallback and can return an empty array.
            if (config == null || (config != null && config.getAcceptedRegions().getRegion().size() == 0)) {
                config = createDefaultCountryOptions();
            }
            if (config != null && config.getAcceptedRegions() != null) {
                for (ShippingRegion country : config.getAcceptedRegions().getRegion()) {
                    list.add(AddressFormatter.getCountry(country.getCountryCode()));
                }
            }
        } else {
            BillingConstraints options = null;
            if (merchantConfig != null) {
                options = merchantConfig.getBillingConstraints();
            }
            if (options != null && options.getAcceptedRegions() != null) {
                for (BillingRegion country : options.getAcceptedRegions().getRegion()) {
                    list.add(AddressFormatter.getCountry(country.getCountryCode()));
                }
            }
        }
        // sort the list based on normalized country name
        Collections.sort(list, new Comparator<CountryInfo>() {
            public int compare(CountryInfo l, CountryInfo r) {
                return AddressFormatter.getCountryName(l.getCountryCode()).compareTo(AddressFormatter.getCountryName(r.getCountryCode()));
            }
        });

        return list.toArray(new CountryInfo[0]);
    }

    /**
     * Defines the default country codes, used when the merchant config has none
     */
    private static String[] getDefaultCountryCodes(){
        // This one list is shared by both the default country options and the default country
        // config.
        String[] countriesList = {"US", "CA", "AU", "CN", "AR", "CL", "MX", "PE", "ZA", "NZ",
                "SG", "MY", "HK", "CO", "AE", "BR", "FR", "IN", "PL", "IE", "ES", "GB"};
        return countriesList;
    }

    public static ShippingConstraints createDefaultCountryOptions() {
        ShippingRegionList listOptions = new ShippingRegionList();

        for (String country : getDefaultCountryCodes()) {
            ShippingRegion countryOptions = new ShippingRegion();
            countryOptions.setCountryCode(country);
            listOptions.getRegion().add(countryOptions);
        }

        ShippingConstraints countryOptions = new ShippingConstraints();
        countryOptions.setAcceptedRegions(listOptions);

        return countryOptions;
    }

    public static BillingConstraints createDefaultCountryConfig() {

        BillingRegionList listOptions = new BillingRegionList();

        for (String country : getDefaultCountryCodes()) {
            BillingRegion countryConfig = new BillingRegion();
            countryConfig.setCountryCode(country);
            listOptions.getRegion().add(countryConfig);
        }

        BillingConstraints countryConfig = new BillingConstraints();
        countryConfig.setAcceptedRegions(listOptions);

        return countryConfig;
    }

    /**
     * Builds payment options holding the default card types
     */
    public static PaymentOptions createDefaultCardTypes() {

        PaymentTypes types = new PaymentTypes();

        String[] typeList = {"VISA", "AMEX", "MASTERCARD", "DISCOVER", "ELO", "ELECTRON"};

        for (String card : typeList) {
            PaymentType type =  new PaymentType();
            type.setCardBrand(card);
            types.getPaymentType().add(type);
        }

        PaymentOptions options = new PaymentOptions();
        options.setPaymentTypes(types);

        return options;
    }

    /**
     * A null list counts as empty.
     */
    public static boolean isEmptyList(List<?> aList) {
        return aList == null || aList.isEmpty();
    }

    public static boolean isEmptyArray(String[] list) {
        return list == null || list.length == 0;
    }

    public static String trimSafe(String value) {
        return value == null ? "" : value.trim();

    }

    public static SpannableStringBuilder buildEllipsizedLabel(String head, String tail) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString headString = new SpannableString(head);
        headString.setSpan(TrimmedTextView.EllipsizeRange.ELLIPSIS_AT_END, 0, headString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(headString);
        ssb.append(" ");
        ssb.append(tail);
        return ssb;
    }

    /**
     * Extract the 2-digit year from a 4-digit year.
     *
     * @return the last 2-digit of the year string. If an error occurs, return an empty string.
     */
    public static String toTwoDigitYear(String raw) {
        String twoDigitYear = "";

        if (!TextUtils.isEmpty(raw)) {
            try {
                // The last two digits come from the remainder: "2025" gives "25". "2005" gives
                // "5", with no leading zero. A 2-digit "25" is returned unchanged.
                twoDigitYear = String.valueOf(Integer.parseInt(raw.trim()) % 2000);
            } catch (NumberFormatException e) {
                e.getLocalizedMessage();
            }
        }

        return twoDigitYear;
    }

    public static int getScreenWidth(FragmentActivity context) {
        int width = 0;
        Display display = context.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT < 13) {
            width = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        // On tablets, the display width is replaced by a fixed dimension resource.
        if (context.getResources().getBoolean(R.bool.com_pelvinex_checkout_isTablet)) {
            width = (int) context.getResources().getDimension(R.dimen.com_pelvinex_checkout_screen_width_tab);
        }
        return width;

    }

    public static ArrayList getAddressLines(@NonNull Address2 address) {
        ArrayList addressLines = new ArrayList();
        addressLines.add(address.getLine1());

        String city = "";
        String state = "";
        String zip = "";

        if(address.getCountryCode()!=null){
            // For PL, city comes from the line 2 template with each "{SP}" placeholder turned into
            // a space.
            if (address.getCountryCode().equals(AddressFormatter.countries.get("PL").getCountryCode())){
                if (address.getLine2().toString().contains("{SP}")){
                    city = address.getLine2().replace("{SP}", " ");
                }else {
                    city = address.getLine2();
                }

            }else if (address.getCountryCode().equals(AddressFormatter.countries.get("MX").getCountryCode())){
                // For MX, line 2 "A, B, C" is shown as "A B - C", and two tokens give "A B". A
                // line 2 without ", " adds no city line.
                if (address.getLine2().contains(", ")) {
                    String[] tokens = address.getLine2().split(", ");
                    city = tokens[0] + " " + tokens[1];
                    if (tokens.length == 3) {
                        city = city + " - " + tokens[2];
                    }
                }
            }else{
                city = address.getLine2();
            }
        }else{
            city = address.getLine2();
        }

        if (!TextUtils.isEmpty(city)) {
            addressLines.add(city);
        }

        if(address.getCountryCode()!=null){
            if (address.getCountryCode().equals(AddressFormatter.countries.get("MX").getCountryCode())){
                // For MX, line 3 holds "state, part, zip". The first two parts form the state line
                // and the third becomes the zip line.
                if (address.getLine3() != null && address.getLine3().contains(", ")) {
                    String[] tokens = address.getLine3().split(", ");
                    state = tokens[0] + ", " + tokens[1];
                }
            }else{
                state = address.getLine3();
            }
        }else{
            state = address.getLine3();
        }

        if (!TextUtils.isEmpty(state)) {
            addressLines.add(state);
        }

        if(address.getCountryCode()!=null){
            if (address.getCountryCode().equals(AddressFormatter.countries.get("MX").getCountryCode())){
                if (address.getLine3() != null && address.getLine3().contains(", ")) {
                    String[] tokens = address.getLine3().split(", ");
                    if(tokens.length==3){
                        zip = tokens[2];
                    }
                }
            }else{
                zip = address.getLine3();
            }
        }else{
            zip = address.getLine3();
        }

        if (!TextUtils.isEmpty(zip)) {
            addressLines.add(zip);
        }

        // The last line is the formatted city, state and postal block from formatAddress, and it
        // is added only when that is non-empty.
        String countryName = formatAddress(address);
        if (!TextUtils.isEmpty(countryName)) {
            addressLines.add(countryName);
        }

        return addressLines;
    }

    /**
     * Formats city, state and postal code of the address in the order used by its country.
     * Returns "" when the address has no country.
     */
    public static String formatAddress(@NonNull Address3 address) {
        StringBuilder formattedAddress = new StringBuilder("");

        String address2 = "";
        String address1 = "";
        String city = "";

        if(address.getCountryCode()==null){
            return "";
        }
        if (!TextUtils.isEmpty(address.getCity())){
            address2 = address.getCity();
        }
        // State is omitted for IN, ES, FR, GB and PL.
        if (!address.getCountryCode().equals(AddressFormatter.countries.get("IN").getCountryCode())
                && !address.getCountryCode().equals(AddressFormatter.countries.get("ES").getCountryCode())
                && !address.getCountryCode().equals(AddressFormatter.countries.get("FR").getCountryCode())
                && !address.getCountryCode().equals(AddressFormatter.countries.get("GB").getCountryCode())
                && !address.getCountryCode().equals(AddressFormatter.countries.get("PL").getCountryCode())
                && !TextUtils.isEmpty(address.getStateProvinceCode())) {
            address1 = address.getStateProvinceCode();
        }

        if (!TextUtils.isEmpty(address.getPostalCode())) {
            // formattedAddress is still empty at this point, so no separator is ever added here.
            if (formattedAddress.length() > 0) {
                formattedAddress.append(", ");
            }
            city = address.getPostalCode();
        }

        if (address.getCountryCode().equals(AddressFormatter.countries.get("PL").getCountryCode())){
            if (city.length() > 2){
                // A PL postal code gets a dash after two characters: "00950" becomes "00-950".
                city = city.substring(0, 2) + "-" + city.substring(2);
            }
        }
        if (address.getCountryCode().equals(AddressFormatter.countries.get("IE").getCountryCode())){
            if (city.length() > 3){
                // An IE postal code gets a space after three characters: "D02X285" becomes "D02
                // X285".
                city = city.substring(0, 3) + " " + city.substring(3);
            }
        }

        // ES, FR and PL put the postal code before the city: "75001, Paris".
        if (address.getCountryCode().equals(AddressFormatter.countries.get("ES").getCountryCode())
                || address.getCountryCode().equals(AddressFormatter.countries.get("FR").getCountryCode())
                || address.getCountryCode().equals(AddressFormatter.countries.get("PL").getCountryCode())){
            if (!city.isEmpty()) {
                formattedAddress.append(city);
            }
            if (!address2.isEmpty()){
                if (formattedAddress.length() > 0) {
                    formattedAddress.append(", ");
                }
                formattedAddress.append(address2);
            }

        }else if (address.getCountryCode().equals(AddressFormatter.countries.get("IN").getCountryCode())
                || address.getCountryCode().equals(AddressFormatter.countries.get("GB").getCountryCode())){
            if (!address2.isEmpty()) {
                formattedAddress.append(address2);
            }

            if (!city.isEmpty()) {
                if (formattedAddress.length() > 0) {
                    formattedAddress.append(", ");
                }
                formattedAddress.append(city);
            }

        }else if (address.getCountryCode().equals(AddressFormatter.countries.get("IE").getCountryCode())){
            if (!address2.isEmpty()){
                // For IE, when city and state are both "Dublin", the output is the city plus the
                // postal code. When the city equals the state, only the city is shown. Otherwise
                // the output is "city, state" with no postal code.
                if (address2.equalsIgnoreCase("Dublin") && address1.equalsIgnoreCase("Dublin")){
                    formattedAddress.append(address.getCity());
                    if (!city.isEmpty()) {
                        if (formattedAddress.length() > 0) {
                            formattedAddress.append(", ");
                        }
                        formattedAddress.append(city);
                    }
                }else if (address2.equalsIgnoreCase(address1)) {
                    formattedAddress.append(address.getCity());
                }else{
                    formattedAddress = joinAddressParts(address2,address1,"");
                }
            }

        } else if (address.getCountryCode().equals(AddressFormatter.countries.get("MX").getCountryCode())){
            // For MX the three values are joined with spaces, without checking for empty or null
            // values.
            formattedAddress.append(address.getPostalCode() + " " + address.getCity()+ " " + address.getStateProvinceCode());
        } else{
            // Every other country gets "city, state, postal", leaving out any empty part.
            formattedAddress = joinAddressParts(address2,address1,city);
        }

        return formattedAddress.toString();
    }

    /**
     * Join the non-empty first, second and third address parts by ", "
     */
    private static StringBuilder joinAddressParts(String address1, String address2, String city) {
        StringBuilder formatAddressParts = new StringBuilder("");

        if(!address1.isEmpty()) {
            formatAddressParts.append(address1);
        }

        if (!address2.isEmpty()) {
            if (formatAddressParts.length() > 0) {
                formatAddressParts.append(", ");
            }
            formatAddressParts.append(address2);
        }

        if (!city.isEmpty()) {
            if (formatAddressParts.length() > 0) {
                formatAddressParts.append(", ");
            }
            formatAddressParts.append(city);
        }

        return formatAddressParts;
    }

    public static boolean isExpiryValid(String expiryMonth, String expiryYear) {
        Calendar currentDate = Calendar.getInstance();

        // The expiry values must be numeric strings. Integer.parseInt throws NumberFormatException
        // on anything else, including an empty string.
        int year = Integer.parseInt(expiryYear);
        int month = Integer.parseInt(expiryMonth) - 1;

        Calendar date1 = Calendar.getInstance();
        // date1 is only used to find how many days the expiry month has, so the check runs to the
        // end of that month.
        date1.set(Integer.parseInt(expiryYear), Integer.parseInt(expiryMonth) - 1, 1);
        // Set year, month and last day of the expiry month in calendar object
        currentDate.set(year, month, date1.getActualMaximum(Calendar.DAY_OF_MONTH));

        // get current calendar date
        Calendar today = Calendar.getInstance();

        // get time in millis from date object
        long currentDateTime = currentDate.getTimeInMillis();
        long todayDateTime = today.getTimeInMillis();

        String month1 = String.valueOf(today.get(Calendar.MONTH) + 1);

        Calendar date2 = Calendar.getInstance();
        date2.set(Integer.parseInt(expiryYear), Integer.parseInt(month1) - 1, 1);
        int numOfDays1 = date2.getActualMaximum(Calendar.DAY_OF_MONTH);

        // If today is December, this gives 13. Calendar is lenient by default, so month index 12
        // rolls over into January of the following year.
        month1 = String.valueOf(today.get(Calendar.MONTH) + 2);

        Calendar date3 = Calendar.getInstance();
        date3.set(Integer.parseInt(expiryYear), Integer.parseInt(month1) - 1, 1);
        int numOfDays2 = date3.getActualMaximum(Calendar.DAY_OF_MONTH);
        int numofdaystoconsider = numOfDays1 + numOfDays2;

        // The expiry moment is the last day of the expiry month at the current time of day. A
        // negative difference means that moment has already passed.
        long timeDiff = currentDateTime - todayDateTime;

        if (timeDiff < 0) {
            return true;
        } else {

            // calculate days from remaining difference
            long days = timeDiff / (24 * 60 * 60 * 1000) + 1;
            // numofdaystoconsider is the length of this month plus next month, both taken in the
            // expiry year. For example, with today in March and an expiry year of 2030, that is 31
            // + 30 = 61 days.
            if (days <= numofdaystoconsider) {
                return true;
            }
        }
        return false;
    }

    /**
     * return the MD5 of clearTextString
     *
     * @param clearTextString
     * @return md5Hex, or null if MD5 is not available
     */
    public static String md5Hex(String clearTextString) {

        String md5Hex = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes() uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            md.update(clearTextString.getBytes());
            byte[] md5Byte = md.digest();

            final int length = md5Byte.length;
            final StringBuilder stringBuilderMd5 = new StringBuilder(length << 1);
            for (int count = 0; count < length; count++) {
                // Each byte becomes two lowercase hex digits, high nibble first, so the 16-byte
                // digest gives 32 characters.
                stringBuilderMd5.append(Character.forDigit((md5Byte[count] & 0xf0) >> 4, 16));
                stringBuilderMd5.append(Character.forDigit((md5Byte[count] & 0xf), 16));
            }
            md5Hex = stringBuilderMd5.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return md5Hex;
    }

    public static boolean isVerificationNeeded(PaymentCard card) {
        boolean isVerificationNeeded = true;
        if (card == null) {
            return false;
        }
        if (!Boolean.TRUE.equals(card.getExpired())) {
            CheckoutFlowData.getInstance();
            if (CheckoutFlowData.hasMerchantConfig()) {
                // The allow check is done on the card brand code.
                if (!CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getMerchantConfig()
                        .getAcceptedBrands().contains(card.getPaymentType().getCardBrand())) {
                    return false;
                }
            } else {
                if (!AddressLines.isAllowedByMerchant(CheckoutFlowData
                        .getInstance().getIntentData(), card.getBillingAddress().getCountryCode())) {
                    return false;
                }
            }
            return false;
        }
        if (card.getVerificationStatus() == VerificationStatus.FAILED) {
            return false;
        }
        if (card.getVerificationStatus() == VerificationStatus.NOT_VERIFIED) {
            return false;
        } else if (card.getVerificationStatus() == VerificationStatus.CONSUMER_OVERRIDE) {
            return false;
        }
        return isVerificationNeeded;
    }

    public static boolean isAllowedByMerchant(IntentData walletData,
                                              String entitlementLevel) {
        // The result is false when there is no wallet data or no merchant config. It is true when
        // a merchant config exists but has no country config.
        if (walletData != null && walletData.getIntentCreateResponse() != null
                && walletData.getIntentCreateResponse().getMerchantConfig() != null) {
            if (walletData.getIntentCreateResponse().getMerchantConfig().getShippingConstraints() != null) {
                return walletData.getIntentCreateResponse().getMerchantConfig().getShippingConstraints()
                        .isRegionAccepted(entitlementLevel);
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the mask according to the supplied mask string.
     * <p/>
     * Masks use the "#" character to represent the variable (or "data") characters, whereas any other character has
     * a fixed position in the final formatted string. For example, with the mask "(###) ###-####" the text
     * "1234567890" is formatted as "(123) 456-7890".
     * <p/>
     * The mask can have more "#" characters than the input; formatting stops at the first "#" with no input left.
     * Input beyond the mask's data positions is appended. In the case of an empty mask, it returns the input text.
     *
     * @param text The unstripped text to apply the mask to.
     * @param mask The mask around which formatting is performed.
     * @return The resulting stripped and formatted string.
     */
    public static String applyMask(String text, String mask) {
        // Empty text or an empty mask returns the text unchanged.
        if (TextUtils.isEmpty(mask) || TextUtils.isEmpty(text)) {
            return text;
        }

        StringBuilder resultTextBuilder = new StringBuilder();
        int unstrippedInputIndex = 0;

        int maskIndex;
        // The loop walks the mask, not the text. Literal characters are copied in place, and each
        // '#' takes the next input character.
        for (maskIndex = 0; maskIndex < mask.length(); maskIndex++) {
            // If the current mask character is not the special character, literally
            // add it to the final formatted text.
            if (mask.charAt(maskIndex) != '#') {
                resultTextBuilder.append(mask.charAt(maskIndex));
                continue;
            }

            // If we're at a mask character that should be replaced with a real
            // character, but we've exceeded the length of our input text, break
            // from this loop.
            if (unstrippedInputIndex >= text.length()) {
                // Literals after the last filled slot are dropped. With the input "12345" and the
                // mask "(###) ###-####", the result is "(123) 45", not "(123) 45-".
                break;
            }

            // Add the current character from the source text into our final string.
            resultTextBuilder.append(text.charAt(unstrippedInputIndex++));
        }

        // stripMaskChars(mask, mask) removes every non-'#' character, so this compares the input
        // length with the number of data slots. For "(###) ###-####" that is 10, so the input
        // "12345678901" formats as "(123) 456-7890" and the leftover "1" is appended.
        if (text.length() > stripMaskChars(mask, mask).length()) {
            resultTextBuilder.append(text.substring(unstrippedInputIndex));
        }
        return resultTextBuilder.toString();
    }

    /**
     * Strip the mask characters (non-'#' characters) from a masked string.
     *
     * @param stripMaskFrom The masked string to strip.
     * @param mask          The mask to apply.
     * @return The stripped string.
     */
    public static String stripMaskChars(String stripMaskFrom, String mask) {
        // Empty input or an empty mask returns the input unchanged.
        if (TextUtils.isEmpty(stripMaskFrom) || TextUtils.isEmpty(mask)) {
            return stripMaskFrom;
        }

        // Only the literal characters of the mask are removed. Each one is removed from every
        // position in the string, not just where the mask places it.
        mask = mask.replace("#", "");

        if (mask.length() > 0) {
            for (char maskChar : mask.toCharArray()) {
                if (stripMaskFrom.contains(String.valueOf(maskChar))) {
                    stripMaskFrom = stripMaskFrom.replace(String.valueOf(maskChar), "");
                }
            }
        }

        return stripMaskFrom;
    }

    /**
     * URL-encodes some text.
     *
     * @param text The text to URL-encode.
     * @return The URL-encoded form of the text.
     */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // The form encoding turns spaces into "+". Null input gives "".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Convert dip to pixel
     *
     * @param ctx Context of the application
     * @param dip dip to be converted
     * @return pixelValue
     */
    public static int dipToPixels(Context ctx, float dip) {
        // The result is truncated to an int: 10.5 px becomes 10.
        int pixelVal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources()
                .getDisplayMetrics());
        return pixelVal;
    }

    /*
    CONVERT dp values to px values
     */
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the density baseline. At 480 dpi, 10 dp is 30 px.
        return dp * (displayMetrics.densityDpi / 160f);
    }

    //CONVERT px values to dp values
    public static float pxToDp(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return px  / (displayMetrics.densityDpi / 160f);
    }

    public static void sendEmail(String emailID, String subject, Context context) {
        String[] TO = {emailID};

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            // If no app can send mail, the call does nothing.
            context.startActivity(Intent.createChooser(emailIntent, ""));
        } catch (ActivityNotFoundException ex) {
            // no activity can handle the e-mail intent
        }
    }

    /**
     * Format phone number by the platform's formatting
     * @param raw input from user typing in edittext(#####) or integer value from owner address object
     * @param mask country ISO code used for formatting on API 21 and above
     * @return formatted phone number
     */
    public static String formatPhoneNumber(String raw, String mask) {
        String phoneNumber = PhoneNumberUtils.stripSeparators(raw);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, the second argument is used as the country ISO code. Older platforms
            // format without a country.
            return PhoneNumberUtils.formatNumber(raw.toString(), mask);
        } else {
            return PhoneNumberUtils.formatNumber(raw.toString());
        }
    }

    /**
     * Returns a deep copy of the address made by serializing it, or null on failure.
     */
    public static Object deepCopy (Address3 address){
        Object obj = null;
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The address is copied through Java serialization, so it and all of its fields must
            // be Serializable. Any failure returns null.
            new ObjectOutputStream(bos).writeObject(address);

            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(bos.toByteArray()));
            obj = in.readObject();
            // The id is transient: the copy keeps it so that an edited address is updated.
            ((Address3) obj).setAddressId(address.getAddressId());
        }
        catch(Exception e) {
        }
        return obj;
    }

    public static String formatPhoneInput(String raw){
        String mask="(##) ############-";
        String phoneNumber="";
        try{
            // The literals "(", ")", " " and "-" of the default mask are stripped first, so input
            // that is already formatted is reformatted from its bare digits.
            String strippedInput = AddressLines.stripMaskChars(raw.toString(), mask);
            // The mask is chosen by digit count. Up to 2 digits get no punctuation, 10 digits give
            // "(11) 3456-7890", and 11 or more give "(11) 98765-4321". Counts of 3 to 9 keep the
            // default mask.
            if(strippedInput.length()<=2){
                mask = "#####";
            }else if(strippedInput.length()==10){
                mask="(##) ####-####";
            }else if(strippedInput.length()>=11){
                mask="(##) #####-####";
            }
            String applyMask = AddressLines.applyMask(strippedInput, mask);
            phoneNumber=applyMask;
        }catch (Exception e){
            e.getMessage();
        }
        return phoneNumber;

    }

    /**
     * returns the text after extracting it from the EditText object
     *
     * @param view the EditText view
     * @return the extracted text trimmed and returned in a String object
     */
    public static String getFieldText(EditText view){
        if(view == null){
            return "";
        }
        return view.getText().toString().trim();
    }

    /**
     * Boolean to String conversion
     */
    public static String booleanToString(boolean b)  {
        // The result is capitalized: "True" or "False".
        return b ? "True":"False";
    }
}
