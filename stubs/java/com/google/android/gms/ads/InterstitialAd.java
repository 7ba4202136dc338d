package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad. A load succeeds on
 * the main looper when a network is connected, else fails with ERROR_CODE_NETWORK_ERROR; show
 * starts AdActivity, which reports opened and closed back here.
 */
public class InterstitialAd {
    /** The ad AdActivity is showing, if any. */
    static InterstitialAd sShowingAd;

    private Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mIsLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void loadAd(AdRequest request) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        final boolean isConnected = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIsLoaded = isConnected;
                if (mAdListener == null) return;
                if (isConnected) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /**
     * Shows the loaded ad full-screen; an ad shows once, then a new one must be loaded.
     */
    public void show() {
        if (!mIsLoaded) return;
        mIsLoaded = false;
        sShowingAd = this;
        mContext.startActivity(new Intent(mContext, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Called by AdActivity once it is on screen. */
    void onOpened() {
        if (mAdListener != null) mAdListener.onAdOpened();
    }

    /** Called by AdActivity when the user closes it. */
    void onClosed() {
        if (mAdListener != null) mAdListener.onAdClosed();
    }
}
