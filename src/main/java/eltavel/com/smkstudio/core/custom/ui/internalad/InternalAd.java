package eltavel.com.smkstudio.core.custom.ui.internalad;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Set;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

/**
 * Banner view that shows one app promotion from the "internal_ad" config and opens its URI when
 * tapped.
 */
public class InternalAd extends LinearLayout {
    private ImageView mAppIcon;
    private TextView mAppName;
    private TextView mAppDescription;
    private boolean mIsShowOnListView;

    public InternalAd(Context context) {
        super(context);
        initialize();
        autoShowOrHidden();
    }

    public InternalAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        // Attributes are read before autoShowOrHidden because it checks mIsShowOnListView. The
        // one-argument constructor leaves that flag false.
        initByAttributes(attrs);
        autoShowOrHidden();
    }

    public InternalAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        initByAttributes(attrs);
        autoShowOrHidden();
    }

    private void initialize() {
        // inflate layout
        inflate(getContext(), R.layout.layout_suggestion_app, this);
        // init controls
        mAppIcon = (ImageView) findViewById(R.id.img_app_icon);
        mAppName = (TextView) findViewById(R.id.txt_app_name);
        mAppDescription = (TextView) findViewById(R.id.txt_app_description);
        // get data of app by locale
        LinkedTreeMap adConfig = (LinkedTreeMap) UIConfig.getConfig("internal_ad");
        if (adConfig != null) {
            // The config maps language keys to app entries. If the device language has no entry,
            // the first key's entry is used. With no keys the view is hidden.
            if(adConfig.get(Global.DEVICE_LANG) == null) {
                Set keys = adConfig.keySet();
                if(keys.size() <= 0) {
                    hide();
                    return;
                } else {
                    // Gson's LinkedTreeMap iterates in insertion order, so this is the first key
                    // read from the config.
                    adConfig = (LinkedTreeMap)adConfig.get(keys.toArray()[0]);
                }
            } else {
                adConfig = (LinkedTreeMap) adConfig.get(Global.DEVICE_LANG);
            }

            // read app info
            String textAppName = (String) adConfig.get("app_name");
            String textAppDescription = (String) adConfig.get("app_description");
            String textAppIcon = (String) adConfig.get("app_icon");
            setContent(textAppIcon, textAppName, textAppDescription, adConfig);
        }
    }

    /**
     * Set custom content
     * @param appIcon link imgage app icon on server or android drawable into resource
     * @param appName app name
     * @param appDescription app description
     * @param data extra data to show
     */
    private void setContent(String appIcon, String appName, String appDescription, LinkedTreeMap data) {
        // app icon
        CommonUtils.loadImage(getContext(), appIcon, mAppIcon, false);
        // app name
        mAppName.setText(appName);
        // app description
        mAppDescription.setText(appDescription);
        // bind event
        String uri = getAdOpenURI(data);
        bindEvent(uri);
    }

    /**
     * Set default content
     */
    private void setContent() {
        // app icon
        mAppIcon.setImageResource(R.drawable.karaoke_icon);
        // app name
        mAppName.setText(R.string.karaoke_vi_t_2017_zing_mp3);
        // app description
        mAppDescription.setText(R.string.smk_mobile);
        // bind event
        String uri = "market://details?id=" + getContext().getString(R.string.smk_mobile);
        bindEvent(uri);
    }

    /**
     * Bind control's event
     */
    private void bindEvent(final String uri) {
        // bind click event
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // send GA event
                Global.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("InternalAd")
                        .setAction("InternalAdClicked").build());
                // start open advertisement; an entry without a link has nothing to open
                if (!uri.isEmpty())
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }
        });
    }

    /**
     * Get ad open uri
     * @param data extra data
     * @return ad open uri
     */
    private String getAdOpenURI(LinkedTreeMap data) {
        // The result is empty when the entry has no app_uri key.
        String uri = "";
        if (data.containsKey("app_uri")) {
            uri = (String) data.get("app_uri");
        }
        return uri;
    }

    /**
     * Automatic show or hidden this control
     */
    private void autoShowOrHidden() {
        // check ads
        if(!UIConfig.isShowInternalAppAd) {
            // Either check can hide the view, but neither sets VISIBLE. This method never makes a
            // hidden view visible again.
            setVisibility(GONE);
        }
        // check is show on list view result
        if (mIsShowOnListView
                && !(Boolean) UIConfig.getConfig("isShowOnListView", false)) {
            setVisibility(GONE);
        }
    }

    private void initByAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attributeSet, R.styleable.InternalAd, 0, 0);

        try {
            // It defaults to false when the attribute is unset.
            mIsShowOnListView = typedArray.getBoolean(R.styleable.InternalAd_isShowOnListView, false);
        } finally {
            // A TypedArray must be recycled after use. The finally block does this even when
            // reading throws.
            typedArray.recycle();
        }
    }

    /**
     * Hide this item
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Show this item
     */
    public void show() {
        setVisibility(VISIBLE);
    }
}
