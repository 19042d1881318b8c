/*
 * Adapts a list of Bank objects to rows that show only each bank's name, recycling rows through a
 * holder kept in the view tag. The nested Utils2 class is both that row holder, through its title
 * field, and a set of static helpers, one of which CountryAdapter calls for flags. The helpers
 * cover drawable lookup by name, fixed-width amount formatting, HMAC-SHA1 hex signing, tagged
 * debug logging, HTML escaping, and checks for e-mail, blank values, expiry year and month-year,
 * special characters, alphanumeric text and the Luhn checksum. Apart from the lazily filled
 * decimal-places map, the helpers keep no state.
 */
package com.garrovo.my2c2psdk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.model.Bank;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BankAdapter extends BaseAdapter
{
    private ArrayList<Bank> banks;
    private Context mContext;

    public BankAdapter(Context context, ArrayList<Bank> banks)
    {
        this.banks = banks;
        this.mContext = context;
    }

    @Override
    public final int getCount()
    {
        return banks.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return banks.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are list positions.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // Utils2 serves as the row holder here; only its title field is per row, everything else
        // in it is static.
        Utils2 holder = null;
        if (view == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.row_my2c2p_payment_installment_bank_options, parent, false);

            holder = new Utils2();
            holder.title = (TextView) view.findViewById(R.id.tv_payment_install_option_title);

            view.setTag(holder);
        }
        else
        {
            // Rows are tagged with their holder when inflated, so a recycled row yields its saved
            // title view.
            holder = (Utils2) view.getTag();
        }

        holder.title.setText(banks.get(position).getName());

        return view;
    }

    public static final class Utils2
    {
        /**
         * Filled on the first formatAmount call. It maps a currency key to the count of decimals
         * to print, and keys not in it get two.
         */
        private static HashMap<String, String> decimalPlaces;
        TextView title;

        /**
         * Looks up a drawable whose resource name is the lowercased code, in this app's package.
         * An unknown name makes getIdentifier return 0, which getDrawable rejects with an
         * exception. That exception and a null code are caught and logged, and the method returns
         * null, so callers must check for null.
         */
        public static Drawable loadDrawable(Context context, String code)
        {
            try
            {
                // A resource cannot be named do, because resource names become Java fields in R
                // and do is a keyword, so this code maps to do_.
                if (code.equals("do"))
                    code = "do_";

                Resources resource = context.getResources();
                return resource.getDrawable(resource.getIdentifier(code.toLowerCase(), "drawable", context.getPackageName()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Returns the amount's digits with the decimal point removed, zero-padded on the left to
         * twelve characters. For example, an unmapped currency and 12.5 give "12.50", then "1250",
         * then "000000001250". A mapped value of "0" prints no decimals and any other mapped value
         * prints three, so 12.5 under a three-decimal key becomes "000000012500". Rounding follows
         * String.format.
         */
        public static String formatAmount(String currency, double amt)
        {
            if (decimalPlaces == null)
            {
                decimalPlaces = new HashMap<String, String>();
                decimalPlaces.put("048", "3");
                decimalPlaces.put("174", "0");
                decimalPlaces.put("262", "0");
                decimalPlaces.put("368", "3");
                decimalPlaces.put("392", "0");
                decimalPlaces.put("400", "3");
                decimalPlaces.put("410", "0");
                decimalPlaces.put("414", "3");
                decimalPlaces.put("512", "3");
                decimalPlaces.put("548", "0");
                decimalPlaces.put("600", "0");
                decimalPlaces.put("646", "0");
                decimalPlaces.put("788", "3");
                decimalPlaces.put("950", "0");
                decimalPlaces.put("952", "0");
                decimalPlaces.put("953", "0");
                decimalPlaces.put("704", "0");
            }

            String val = decimalPlaces.get(currency);
            String amount = "";
            if (val != null)
                amount = val == "0" ? String.format("%.0f", amt) : String.format("%.3f", amt);
            else
                // Default 2 decimal places
                amount = String.format("%.2f", amt);

            // The default locale may write the decimal separator as a comma; it becomes a dot
            if (amount.indexOf(",") != -1)
                amount = amount.replace(",", ".");

            logDebug("before format " + amt + " after format " + amount);

            // Removing the point turns the text into a whole count of minor units at the chosen
            // precision.
            amount = amount.replace(".", "");
            String amountStr = "";
            // Runs twelve minus the digit count times; when the digits already fill twelve or
            // more, nothing is added and the longer string is returned as is.
            for (int i = 0; i < 12 - amount.length(); i++)
            {
                amountStr += "0";
            }

            return amountStr += amount;
        }

        /**
         * Signs the UTF-8 bytes of value with the UTF-8 bytes of key using HMAC-SHA1 and returns
         * the 20-byte result as 40 lowercase hex characters. A failure is only logged, after which
         * the method returns whatever hex was built so far, which is empty if the error came
         * before the loop.
         */
        public static String hmacSha1(String value, String key)
        {
            StringBuilder sb = new StringBuilder();
            try
            {
                // Get an hmac_sha1 key from the raw key bytes
                byte[] keyBytes = key.getBytes("UTF-8");
                SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

                // Get an hmac_sha1 Mac instance and initialize with the signing
                // key
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(signingKey);

                // Compute the hmac on input data bytes
                byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

                // Convert raw bytes to Hex
                for (int i = 0; i < rawHmac.length; i++)
                {
                    // Adding 0x100 forces three hex digits so that substring(1) keeps two with a
                    // leading zero, e.g. byte 0x0a becomes "10a" and then "0a".
                    sb.append(Integer.toString((rawHmac[i] & 0xff) + 0x100, 16).substring(1));
                }
            }
            catch (Exception e)
            {
                Utils2.logDebug("sha1 failed");

            }

            return sb.toString();
        }

        /**
         * Logs at debug level under the My2c2pSDK tag. The message is prefixed with the simple
         * class name and method name from the frame at index 3 of the current thread's stack
         * trace, so the label depends on the call depth at which this method is reached.
         */
        public static void logDebug(String logMsg)
        {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            // Keeping the last dot-separated piece drops the package, e.g. a.b.Foo gives Foo.
            String[] splitName = stackTraceElement.getClassName().split("\\.");

            Log.d("My2c2pSDK", splitName[splitName.length - 1] + "." + stackTraceElement.getMethodName() + " "
                    + logMsg);
        }

        // Escapes markup characters, surrogate pairs and non-printable or non-ASCII characters as entities;
        // runs of spaces become &nbsp; followed by a single space
        private static void appendEscaped(StringBuilder out, CharSequence in, int len)
        {
            for (int i = 0; i < len; i++)
            {
                char c = in.charAt(i);
                if (c == '<')
                    out.append("&lt;");
                else if (c == '>')
                    out.append("&gt;");
                else if (c == '&')
                    out.append("&amp;");
                else if (c >= 0xD800 && c <= 0xDFFF)
                {
                    // A high surrogate followed by a low one is merged into one code point. For
                    // example, D83D then DE00 gives 0x10000 + (0x3D << 10) + 0x200 = 128512,
                    // written as &#128512;. A surrogate without its partner appends nothing and is
                    // dropped.
                    if (c < 0xDC00 && i + 1 < len)
                    {
                        char d = in.charAt(i + 1);
                        if (d >= 0xDC00 && d <= 0xDFFF)
                        {
                            i++;
                            int codepoint = 0x010000 + (((int) c - 0xD800) << 10) + ((int) d - 0xDC00);
                            out.append("&#").append(codepoint).append(";");
                        }
                    }
                }
                else if (c > 0x7E || c < ' ')
                    out.append("&#").append((int) c).append(";");
                else if (c == ' ')
                {
                    // For n spaces in a row, n-1 become &nbsp; and the last stays a plain space.
                    while (i + 1 < len && in.charAt(i + 1) == ' ')
                    {
                        out.append("&nbsp;");
                        i++;
                    }
                    out.append(' ');
                }
                else
                    out.append(c);
            }
        }

        /**
         * Returns false for null or whitespace-only input; otherwise it matches the untrimmed
         * toString, so surrounding spaces make it fail. The pattern needs a local part of letters,
         * digits, underscore, hyphen or plus, an @, and a domain ending in a dot and a label of at
         * least two letters, so a@host without a dot fails.
         */
        public static boolean isValidEmail(Object object)
        {
            final Pattern EMAIL_ADDRESS_PATTERN = Pattern
                    .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
            return object != null && object.toString().trim().length() > 0
                    && EMAIL_ADDRESS_PATTERN.matcher(object.toString()).matches();
        }

        /**
         * Checks if the specified api is supported in this device
         * 
         * @param higherOrEqual
         *            <tt>true</tt> if the device api should be above or equals
         *            to KitKat. <tt>false</tt> to skip the check
         * @return <tt>true</tt> if the specified api is supported in the device
         */
        public static boolean isApiSupported(boolean higherOrEqual)
        {
            if (higherOrEqual)
            {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            }
            else
            {
                return true;
            }
        }

        /**
         * Checks if the value <code>Object</code> is empty or null.
         * <p>
         * Points to note:
         * <ul>
         * <li>If the object is null, return <code>true</code></li>
         * <li>If the object's trimmed string length is zero, return
         * <code>true</code></li>
         * <li>Otherwise, return <code>false</code></li>
         * </ul>
         * </p>
         * 
         * @param obj
         *            The value to check
         * @return <code>true</code> if the value is empty or null
         */
        public static boolean isBlank(Object obj)
        {
            if (obj == null)
            {
                return true;
            }
            return obj.toString().trim().length() <= 0;
        }

        /**
         * Returns true when the year string is the current calendar year or later. An unparsable
         * year leaves mYear at 0 and counts as expired. A two-digit year such as "25" is below any
         * four-digit current year, so it is expired too. The return inside finally decides the
         * result whatever the parse does.
         */
        public static boolean isYearNotExpired(String year)
        {
            Calendar now = Calendar.getInstance();
            int currentYear = now.get(Calendar.YEAR);

            int mYear = 0;

            try
            {
                mYear = Integer.parseInt(year);
            }
            catch (Exception ignored)
            {
            }
            finally
            {
                if (currentYear > mYear)
                {
                    return false;
                }

                return true;
            }
        }

        /**
         * Checks if the value <code>Object</code> is not empty or null.
         * <p>
         * Points to note:
         * <ul>
         * <li>If the object is null, return <code>false</code></li>
         * <li>If the object's trimmed string length is not zero, return
         * <code>true</code></li>
         * <li>Otherwise, return <code>false</code></li>
         * </ul>
         * </p>
         * 
         * @param obj
         *            The value to check
         * @return <code>true</code> if the value is not empty or not null
         */
        public static boolean isNotBlank(Object obj)
        {
            return !isBlank(obj);
        }

        /**
         * Expects month then four-digit year, as in "MMyyyy". Null or blank input returns false,
         * and so does a parse failure, after its stack trace is printed.
         */
        public static boolean isCardExpiryValid(String cardExpiryDate)
        {
            if (cardExpiryDate != null)
            {
                if (isBlank(cardExpiryDate))
                    return false;

                SimpleDateFormat sdf = new SimpleDateFormat("MMyyyy");

                // Month is 0 based so January is 0, February is 1, etc, etc
                Calendar cardExpiryCal = Calendar.getInstance();
                // Day 0 rolls back to the last day of the previous month, so the cutoff is
                // 23:59:59 on that day. A date in the current month parses to its first day at
                // midnight, which is after the cutoff, so it is valid. The previous month parses
                // earlier and is rejected.
                cardExpiryCal.set(cardExpiryCal.get(Calendar.YEAR), cardExpiryCal.get(Calendar.MONTH), 0, 23, 59, 59);

                try
                {
                    Date cardExpiryObj = sdf.parse(cardExpiryDate);

                    if (cardExpiryObj.before(cardExpiryCal.getTime()))
                    {
                        return false;
                    }

                    return true;
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }

            return false;
        }

        /**
         * Builds a regex whose bracket class holds the twelve listed characters, quoted so symbols
         * such as ^ and $ lose their regex meaning. It reports whether the input contains any of
         * them.
         */
        public static boolean containsSpecialChars(String input)
        {
            char[] regExSpecialChars = { '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '<', '>' };

            String regEx = ".*[";
            regEx += Pattern.quote(String.valueOf(regExSpecialChars));
            regEx += "].*";

            if (input.matches(regEx))
            {
                return true;
            }

            return false;
        }

        /**
         * Accepts a first run of letters, digits or underscores, optionally followed by one space
         * and then any mix of those characters and spaces. For example, "ab cd" and "ab  " pass,
         * while " ab" and the empty string fail.
         */
        public static boolean isAlphanumeric(String input)
        {
            Pattern p = Pattern.compile("^[a-zA-Z_0-9]+(?: [a-zA-Z_0-9 ]+)?$");
            Matcher m = p.matcher(input);
            if (m.matches())
            {
                return true;
            }

            return false;
        }

        /**
         * Applies the Luhn checksum while walking the reversed number. Digits at even indexes are
         * added as they are; the others are doubled, with 9 taken off when the doubled value has
         * two digits (digit 5 or more). For 79927398713 the plain digits sum to 42 and the doubled
         * ones to 28, giving 70, which is divisible by 10 and so valid. Input should be digits
         * only, since Character.digit returns -1 for anything else.
         */
        public static boolean isLuhnValid(String cardNo)
        {
            String cardNumber = new StringBuffer(cardNo).reverse().toString();
            int oddSum = 0;
            int evenSum = 0;

            for (int i = 0; i < cardNumber.length(); i++)
            {
                int digit = Character.digit(cardNumber.charAt(i), 10);
                if (i % 2 == 0)
                {
                    oddSum += digit;
                }
                else
                {
                    evenSum += 2 * digit;
                    if (digit >= 5)
                    {
                        evenSum -= 9;
                    }
                }
            }

            if (((oddSum + evenSum) % 10) == 0)
            {
                return true;
            }

            return false;
        }

        /**
         * Escapes the whole input through appendEscaped into a fresh builder.
         */
        public static String htmlEncode(String input)
        {
            StringBuilder sb = new StringBuilder();
            appendEscaped(sb, input, input.length());
            return sb.toString();
        }
    }
}
