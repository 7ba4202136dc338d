package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): shows an interstitial as a grey
 * full-screen placeholder with a Close button; closing it (button or back) reports onAdClosed.
 */
public class AdActivity extends Activity {
    private InterstitialAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.LTGRAY);

        TextView label = new TextView(this);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        label.setTextSize(32);
        root.addView(label);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);

        mAd = InterstitialAd.sShowingAd;
        if (mAd != null) mAd.onOpened();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the ad, even when this activity is the root of its task.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Report the close once, and only for the ad this activity showed.
        if (mAd != null && InterstitialAd.sShowingAd == mAd) {
            InterstitialAd.sShowingAd = null;
            mAd.onClosed();
        }
    }
}
