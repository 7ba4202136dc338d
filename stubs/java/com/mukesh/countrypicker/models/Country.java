/**
 * Stand-in for the country picker library's Country model (not served here): names and ISO codes
 * come from the JVM's locale data, dial codes are empty and every country has the same plain
 * placeholder flag.
 */
package com.mukesh.countrypicker.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.mukesh.countrypicker.R;

public class Country {
    private static List<Country> sAllCountries;

    private String mCode;
    private String mName;
    private String mDialCode;
    private int mFlag;

    public Country(String code, String name, String dialCode, int flag) {
        mCode = code;
        mName = name;
        mDialCode = dialCode;
        mFlag = flag;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getDialCode() {
        return mDialCode;
    }

    public int getFlag() {
        return mFlag;
    }

    /**
     * All countries the JVM knows, sorted by English name.
     */
    public static synchronized List<Country> getAllCountries() {
        if (sAllCountries == null) {
            sAllCountries = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
                sAllCountries.add(new Country(code, name, "", R.drawable.flag_placeholder));
            }
            Collections.sort(sAllCountries, new Comparator<Country>() {
                @Override
                public int compare(Country a, Country b) {
                    return a.mName.compareTo(b.mName);
                }
            });
        }
        return sAllCountries;
    }

    /**
     * The country with the given ISO code (any case), or null when unknown.
     */
    public static Country getCountryByISO(String countryIsoCode) {
        for (Country country : getAllCountries()) {
            if (country.mCode.equalsIgnoreCase(countryIsoCode)) {
                return country;
            }
        }
        return null;
    }
}
