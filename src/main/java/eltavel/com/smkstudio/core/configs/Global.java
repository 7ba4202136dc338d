/*
 * Process-wide mutable state kept in public static fields with no synchronization. The list
 * adapters read draggablePanel, mAdManager and mCountToShowAd on every video click and write
 * isClickFromRelatedOrPlaying, while UIConfig reads DEVICE_LANG to pick localized ad data. Fields
 * without initializers stay null until other code assigns them, so that code has to run before any
 * of these readers.
 */
package eltavel.com.smkstudio.core.configs;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.mukesh.countrypicker.models.Country;

import java.util.ArrayList;
import java.util.HashMap;

import eltavel.com.smkstudio.core.custom.ui.draggablepanel.YoutubeDraggablePanel;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.admanager.AdManager;
import eltavel.com.smkstudio.core.utilities.database.DatabaseUtils;
import eltavel.com.smkstudio.core.utilities.youtube.YoutubeUtils;

public class Global {
    public static DatabaseUtils database;
    public static ArrayList<VideoModel> listPlayingVideo;
    public static VideoModel clipboardVideo;
    public static HashMap<String , ChannelModel> listChannelModel;

    public static YoutubeUtils youtube;
    public static InterstitialAd mInterstitialAd;
    public static Tracker mTracker;

    public static AdManager mAdManager;
    public static YoutubeDraggablePanel draggablePanel;

    public static Country CURRENT_COUNTRY;
    public static String DEVICE_LOCALE = "us";
    public static String DEVICE_LANG = "en";

    public static boolean isFirstTimeLoad = false;

    /**
     * Running click count compared against UIConfig.numShowAd; the adapters increment it before
     * each comparison.
     */
    public static int mCountToShowAd = 0;

    public static boolean isClickFromRelatedOrPlaying = false;
}
