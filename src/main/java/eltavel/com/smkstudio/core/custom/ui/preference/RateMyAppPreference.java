/*
 * A "rate this app" settings row. Each bind fills layout_rate_my_app with a title built from
 * string resources, a rating bar preset to full marks, and two click handlers that both open the
 * same store page. The row keeps no state of its own, so every bind rebuilds the texts and
 * listeners from resources.
 */
package eltavel.com.smkstudio.core.custom.ui.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import eltavel.com.smkstudio.core.R;

public class RateMyAppPreference extends Preference {
    public RateMyAppPreference(Context context) {
        super(context);
        initialize();
    }

    public RateMyAppPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RateMyAppPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        setLayoutResource(R.layout.layout_rate_my_app);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView textTitle = (TextView) holder.findViewById(R.id.text_title);
        TextView textSubtitle = (TextView) holder.findViewById(R.id.text_subtitle);
        MaterialRatingBar ratingBar = (MaterialRatingBar) holder.findViewById(R.id.rating_bar);

        // The "{appName}" placeholder is replaced with the app_name resource, so a template "Rate
        // {appName}" with app_name "Study" gives "Rate Study".
        String textTitleValue = getContext().getString(R.string.text_rate_app)
                .replace("{appName}", getContext().getString(R.string.app_name));

        textTitle.setText(textTitleValue);
        // The subtitle gets the same text as the title.
        textSubtitle.setText(textTitleValue);

        // The bar is set to five stars, shown filled at 5.0 out of a maximum of 5. The rating the
        // user picks is never read back.
        ratingBar.setNumStars(5);
        ratingBar.setRating(5.0f);
        ratingBar.setMax(5);

        AppCompatButton button = (AppCompatButton) holder.findViewById(R.id.txt_button);

        // The button and the whole row open the same market URI, so a tap anywhere on the row
        // leads to the store page.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=smkmobile.englishstudy")));
            }
        });

        // Because setOnClickListener replaces any earlier listener, binding again does not stack
        // up handlers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=smkmobile.englishstudy")));
            }
        });
    }
}
