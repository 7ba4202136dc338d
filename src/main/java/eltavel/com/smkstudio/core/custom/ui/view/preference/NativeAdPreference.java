/*
 * Settings entry that shows the native-ad row layout instead of the default preference row. Every
 * constructor sets the same layout resource, so it is used however the preference is created.
 */
package eltavel.com.smkstudio.core.custom.ui.view.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import eltavel.com.smkstudio.core.R;

public class NativeAdPreference extends Preference {
    public NativeAdPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.layout_setting_native_ad);
    }

    public NativeAdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.layout_setting_native_ad);
    }

    public NativeAdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_setting_native_ad);
    }

    @Override
    protected void onBindView(View view) {
        // Binding adds nothing of its own; only the superclass binding runs on the inflated row.
        super.onBindView(view);
    }
}
