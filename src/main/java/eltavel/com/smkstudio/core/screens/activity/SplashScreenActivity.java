package eltavel.com.smkstudio.core.screens.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.settings.AnalyticsApplication;
import eltavel.com.smkstudio.core.utilities.admanager.AdManager;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

/**
 * Splash screen activity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /** Splash time before next activity */
    private static int SPLASH_TIME_OUT = 1000;

    private TextView mTextViewStatus;

    private boolean isStopApp = false;

    /** Set when the interstitial's request was skipped because the splash was stopped. */
    private boolean isAdRequestSkipped = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The locale is applied before setContentView, so the layout inflates with the chosen
        // language.
        if (UIConfig.isLocalization) {
            // we initialize content locale
            initializeContentLocale();

            // initialize localization
            initializeLocalize();
        }

        // Set here because the ad listeners in MainActivity send events through Global.mTracker.
        Global.mTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();
        setContentView(R.layout.activity_splashscreen);

        mTextViewStatus = (TextView)findViewById(R.id.txt_status);

        Global.mAdManager = new AdManager(getBaseContext());

        if (UIConfig.isShowAd) {
            initAd();

            // The interstitial is requested after SPLASH_TIME_OUT ms (1000) if the activity has
            // not been stopped; else when it resumes.
            new Handler().postDelayed(new Runnable() {

                /*
                 * Request the interstitial once the splash delay has passed.
                 */
                @Override
                public void run() {
                    if (!isStopApp) {
                        Global.mAdManager.requestNewInterstitial();
                    } else {
                        isAdRequestSkipped = true;
                    }
                }
            }, SPLASH_TIME_OUT);
        } else {
            startMainActivity();
        }
    }

    private void initAd() {
        Global.mAdManager.setAdListener(new AdManager.CustomAdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is not shown while the splash is stopped; onResume shows it then.
                if (!isStopApp) {
                    Global.mAdManager.showInterstitialAd();
                }
            }

            @Override
            public void onAdClosed() {
                startMainActivity();
            }

            @Override
            public void onAdLoadFailed(int errorType) {
                // A network error keeps the splash up with the no-network text; any other failure
                // goes on to the main screen.
                if (errorType == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    showTextNoNetwork();
                } else {
                    startMainActivity();
                }
            }
        });
    }

    private void startMainActivity() {
        // Without a network the app stays on the splash with the status text.
        if (!CommonUtils.isNetworkAvailable(getBaseContext())) {
            showTextNoNetwork();
        } else {
            // Finishing the splash keeps Back from returning to it.
            Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(i);

            // close this activity
            finish();
        }
    }

    /**
     * Sets the content locale.
     */
    private void initializeContentLocale() {
        Global.DEVICE_LOCALE = "us";
    }

    /**
     * This method detects app localization, from the saved preference or the device language
     */
    private void initializeLocalize() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // "-1" marks that no language has been saved yet.
        String lang = sp.getString("listpref", "-1");

        if(lang.equals("-1")) {
            // this is first time load, let's get language of the device
            lang = this.getBaseContext().getResources().getConfiguration().locale.getLanguage().toLowerCase();

            // get list language available from R.array.list_language_value
            ArrayList<String> listLanguage = new ArrayList<String>(Arrays.asList(
                    this.getBaseContext().getResources().getStringArray(R.array.list_language_value)));

            // check if language of the device is one of our supported languages, if not, set the language to English "en"
            if (!listLanguage.contains(lang)) {
                // Device languages missing from list_language_value fall back to English.
                lang = "en";
            }

            Global.isFirstTimeLoad = true;
        }

        // set device lang property
        Global.DEVICE_LANG = lang;

        // put this into sp; saving the language means later launches skip device detection
        sp.edit().putString("listpref", lang).apply();

        // Only the language changes; the country comes from the current configuration.
        String countryCode = getResources().getConfiguration().locale.getCountry().toLowerCase();
        Locale myLocale = new Locale(lang, countryCode);
        updateConfig(myLocale);
    }

    private void showTextNoNetwork() {
        mTextViewStatus.setText(R.string.toast_no_internet_connection);
    }

    /**
     * Applies the given locale to the app resources.
     * @param newLocale locale to apply
     */
    private void updateConfig(Locale newLocale) {
        Resources res = getResources();

        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();
        conf.locale = newLocale;

        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume and set on stop, so delayed ad callbacks act only while the splash is
        // visible. What they skipped meanwhile is done now: the request, or showing the ad that
        // loaded.
        if (isAdRequestSkipped) {
            isAdRequestSkipped = false;
            Global.mAdManager.requestNewInterstitial();
        } else if (isStopApp) {
            Global.mAdManager.showInterstitialAd();
        }
        isStopApp = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopApp = true;
    }
}
