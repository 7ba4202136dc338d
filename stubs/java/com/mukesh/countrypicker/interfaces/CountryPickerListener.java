/**
 * Stand-in for the country picker library's listener (not served here): told which country was
 * tapped in the picker.
 */
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
