/*
 * Builds the settings screen from an XML preference resource and adjusts it from UIConfig: which
 * country preference to add, which entries to hide, and click handlers that open links. Choosing a
 * country in the picker writes the content_locale_pref key straight into the shared preferences.
 * With localization on, the fragment listens for any shared preference change and restarts the app
 * through its launch intent, so a new language or country takes effect. The listener unregisters
 * itself before the restart.
 */
package eltavel.com.smkstudio.core.screens.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.ui.preference.CountryListPreference;
import eltavel.com.smkstudio.core.custom.ui.preference.CountryPreference;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

public class SettingFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fragment_settings);

        // The country preference built below is added to this category.
        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("pref_category");

        // Change country list preference from Android default to "Country Picker"
        if ((Double)UIConfig.getConfig("selectCountryMenu", 0.0) == 0.0) {
            CountryListPreference countryPickerPref = new CountryListPreference(getContext());
            preferenceCategory.addPreference(countryPickerPref);
            // The list starts on the device locale.
            countryPickerPref.setValue(Global.DEVICE_LOCALE);
        } else {
            CountryPreference countryPickerPref = new CountryPreference(getContext());
            countryPickerPref.setOnCountryClickListener(new CountryPreference.OnCountryClickListener() {
                @Override
                public void onClick(Preference preference) {
                    final CountryPicker picker = CountryPicker.newInstance("Select Country");
                    picker.show(getFragmentManager(), "CountryPicker");
                    picker.setListener(new CountryPickerListener() {
                        @Override
                        public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                            // Stores the picked country code; with localization on, this write
                            // triggers the restart in onSharedPreferenceChanged.
                            getPreferenceManager().getSharedPreferences().edit().putString("content_locale_pref", code).apply();
                            picker.dismiss();
                        }
                    });
                }
            });
            preferenceCategory.addPreference(countryPickerPref);
        }

        Preference suggestionAppPref = findPreference("suggestion_app");
        // The suggestion entry stays only when internal ads are on and the ad URI is non-empty;
        // otherwise it is hidden.
        if (UIConfig.isShowInternalAppAd && !UIConfig.getAdOpenURI().equals("")) {
            suggestionAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Analytics
                    Global.mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("InternalAd")
                            .setAction("InternalAdClicked")
                            .build());
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(UIConfig.getAdOpenURI())));

                    // Returning false leaves the click to default handling as well.
                    return false;
                }
            });
        } else {
            suggestionAppPref.setVisible(false);
        }

        ListPreference displayLang = (ListPreference)findPreference("listpref");
        Preference contentLocalePref = findPreference("content_locale_pref");
        if (UIConfig.isLocalization) {
            // setSummary gets the string id found from the device language, for example the
            // resource named text_lang_name_en for language "en".
            displayLang.setSummary(CommonUtils.getResourceByName(getContext(), "text_lang_name_" + Global.DEVICE_LANG, "string"));
            displayLang.setValue(Global.DEVICE_LANG);
            contentLocalePref.setSummary(Global.CURRENT_COUNTRY.getName());
            // Only registered with localization on, so the restart in onSharedPreferenceChanged
            // happens only then; and only now, after the current values above are stored, so
            // that storing them does not restart the app
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(SettingFragment.this);
        } else {
            displayLang.setVisible(false);
            contentLocalePref.setVisible(false);
        }

        Preference rateMyApp = findPreference("rate_my_app");
        // The rate entry is hidden when rating is turned off in UIConfig.
        if (!UIConfig.isShowRateMyApp) {
            rateMyApp.setVisible(false);
        }

        Preference privacyTerms = findPreference("privacy");
        privacyTerms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://studio.example/privacy.html")));
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Runs only while the fragment is attached to an activity, since every step needs it.
        if (getActivity() != null) {
            getActivity().finish();
            // The package's launch intent starts the app's entry activity again, so it rebuilds
            // with the new values.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Unregistered before the restart, so further preference writes from this fragment do
            // not start the app again.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            startActivity(intent);
        }
    }
}
