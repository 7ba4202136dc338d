package eltavel.com.smkstudio.core.custom.ui.preference;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

/**
 * List preference for choosing the content locale. Its row shows the current country's flag and
 * localized name.
 */
public class CountryListPreference extends ListPreference {
    public CountryListPreference(Context context) {
        super(context);
        initialize();
    }

    public CountryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CountryListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // bind characters
        setEntries(R.array.list_content_locale_name);
        // bind value characters
        setEntryValues(R.array.list_content_locale_value);
        // set key
        setKey("content_locale_pref");
        // 设置标题文字
        setTitle(R.string.text_content_locale);
        // set title on dialog
        setDialogTitle(R.string.text_content_locale);
        // 设置 custom
        setLayoutResource(R.layout.layout_custom_list_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // get image flag
        ImageView countryFlagImage = (ImageView) holder.findViewById(R.id.country_flag);
        // The flag comes from Global.CURRENT_COUNTRY, not from the value stored by this
        // preference.
        countryFlagImage.setImageResource(Global.CURRENT_COUNTRY.getFlag());

        // get localized name of current country
        TextView summaryTextView = (TextView) holder.findViewById(R.id.summary);
        // Builds the name from the code lowercased in any device language, e.g. code "US" looks
        // up the string resource text_country_name_us.
        int localizeResource = CommonUtils.getResourceByName(getContext(),
                "text_country_name_" + Global.CURRENT_COUNTRY.getCode().toLowerCase(Locale.ROOT), "string");

        // Only a positive resource ID is applied; otherwise the summary keeps its current text.
        if(localizeResource > 0) {
            summaryTextView.setText(localizeResource);
        }
    }
}
