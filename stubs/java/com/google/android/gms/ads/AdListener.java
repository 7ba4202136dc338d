package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): receives an ad's events; every
 * method does nothing unless overridden.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
