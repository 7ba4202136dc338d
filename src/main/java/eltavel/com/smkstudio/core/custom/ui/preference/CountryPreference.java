/*
 * A settings row stored under the key "content_locale_pref" with the content-locale title, drawn
 * with the custom list layout and showing the current country's flag. Taps go to an optional
 * listener registered through setOnCountryClickListener.
 */
package eltavel.com.smkstudio.core.custom.ui.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;

public class CountryPreference extends Preference {
    /**
     * Callback for a tap on this row; it receives the preference that was tapped.
     */
    public interface OnCountryClickListener {
        void onClick(Preference preference);
    }

    private OnCountryClickListener mListener;

    public CountryPreference(Context context) {
        super(context);
        initialize();
    }

    public CountryPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CountryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();

    }

    private void initialize() {
        // set key
        setKey("content_locale_pref");
        // 设置标题文字
        setTitle(R.string.text_content_locale);
        // 设置 custom
        setLayoutResource(R.layout.layout_custom_list_preference);
        // bind click event
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if(mListener != null) {
                    mListener.onClick(preference);
                }
                // Returning false leaves the click unhandled, so the preference's own default
                // click handling still runs after the listener.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // get image flag
        ImageView countryFlagImage = (ImageView) holder.findViewById(R.id.country_flag);
        // Global.CURRENT_COUNTRY is read on every bind, so the flag is whatever country is current
        // when the row is redrawn.
        countryFlagImage.setImageResource(Global.CURRENT_COUNTRY.getFlag());
    }

    /**
     * A null listener is allowed; taps then only get the default handling.
     */
    public void setOnCountryClickListener(OnCountryClickListener listener) {
        mListener = listener;
    }
}
