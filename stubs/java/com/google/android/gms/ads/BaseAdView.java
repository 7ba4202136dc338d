package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): an ad view that shows a grey box
 * labelled "Ad" and reports every load as loaded, on the main looper.
 */
public abstract class BaseAdView extends FrameLayout {
    /** Placeholder height when no ad size is set, in dp. */
    private static final int DEFAULT_HEIGHT_DP = 50;

    private TextView mLabel;
    private String mAdUnitId;
    private AdListener mAdListener;

    public BaseAdView(Context context) {
        this(context, null);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = new TextView(context);
        mLabel.setText("Ad");
        mLabel.setTextColor(Color.BLACK);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setBackgroundColor(Color.LTGRAY);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(DEFAULT_HEIGHT_DP)));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Sizes the placeholder to the ad size.
     */
    public void setAdSize(AdSize adSize) {
        mLabel.setLayoutParams(new LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight()), Gravity.CENTER));
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * "Loads" the placeholder: the listener hears onAdLoaded on the main looper.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }
}
