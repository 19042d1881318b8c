/*
 * Holds one country's address rules: its code, a minimum and maximum length, a pattern and flags.
 * Instances sort by country code.
 */
package com.pelvinex.internal;

public final class CountryInfo implements Comparable {

    private final String countryCode;
    private final int minLength;
    private int maxLength;
    private String pattern;
    private final int flags;

    @Override
    public final int compareTo(Object o) {
        // Passing anything other than a CountryInfo throws ClassCastException. The order is the
        // String natural order of the codes, for example "CA" before "US".
        CountryInfo p = (CountryInfo) o;
        return countryCode.compareTo(p.countryCode);
    }

     /**
      * The constructor is package-private, so only classes in this package can create entries.
      */
     CountryInfo(String countryCode, int minLength, int maxLength, String pattern,
 int flags)
     {
        this.countryCode = countryCode;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.pattern = pattern;
        this.flags = flags;
    }

    public final String getCountryCode()
    {
        return this.countryCode;
    }

    public final int getMinLength()
    {
        return this.minLength;
    }

    public final int getFlags()
    {
        return this.flags;
    }

    public final int getMaxLength()
    {
        return this.maxLength;
    }
}
