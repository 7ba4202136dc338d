package eltavel.com.smkstudio.core.utilities.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;

/**
 * Holds the app's one interstitial ad and passes its events to the current listener. Once an ad
 * has been closed the next one is requested, so a later show finds one loaded.
 */
public class AdManager {

    /**
     * Listener for the splash screen's single interstitial.
     */
    public interface CustomAdListener {
        void onAdLoaded();

        void onAdClosed();

        /**
         * @param errorType the ad SDK's error code, such as AdRequest.ERROR_CODE_NETWORK_ERROR
         */
        void onAdLoadFailed(int errorType);
    }

    /**
     * Told when ads start coming from another publisher.
     */
    public interface AdChangePublisherListener {
        void onAdChangePublisher(boolean isMOG);
    }

    private InterstitialAd mInterstitialAd;
    private AdListener mAdListener;

    public AdManager(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.ad_interstitial_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mAdListener != null) mAdListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (mAdListener != null) mAdListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                if (mAdListener != null) mAdListener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                if (mAdListener != null) mAdListener.onAdClosed();
                requestNewInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                if (mAdListener != null) mAdListener.onAdLeftApplication();
            }
        });
        Global.mInterstitialAd = mInterstitialAd;
    }

    /**
     * Sets the listener for the interstitial's events, replacing the previous one.
     */
    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Sets a listener that follows one interstitial from load to close; it hears nothing after
     * that ad closes, so the next ad, loaded in advance, does not reach a screen that moved on.
     */
    public void setAdListener(final CustomAdListener listener) {
        mAdListener = new AdListener() {
            private boolean mIsClosed = false;

            @Override
            public void onAdLoaded() {
                if (!mIsClosed) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!mIsClosed) listener.onAdLoadFailed(errorCode);
            }

            @Override
            public void onAdClosed() {
                if (!mIsClosed) {
                    mIsClosed = true;
                    listener.onAdClosed();
                }
            }
        };
    }

    public void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial if one is loaded; otherwise does nothing.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * @return the analytics event category of the ads
     */
    public String getAdCategory() {
        return "AdmobInterstitial";
    }

    /**
     * @return true: AdMob is the only publisher
     */
    public boolean isAdmobPublisher() {
        return true;
    }

    /**
     * AdMob is the only publisher, so the publisher never changes and the listener is never
     * called.
     */
    public void setAdChangePublisherListener(AdChangePublisherListener listener) {
    }
}
