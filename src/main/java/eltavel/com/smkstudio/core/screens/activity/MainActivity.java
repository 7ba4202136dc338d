/*
 * Sets up the main screen and the app-wide state kept in Global: the device country, the YouTube
 * and database helpers, the draggable video panel and the cached channel map. It also builds the
 * tab pager and hooks up the ad, push-notification and rate-dialog logic. Database changes are
 * pushed to the playlist fragment and to the favourites and recent children of the personal
 * fragment. Global.mAdManager and Global.mTracker are read here but assigned by the splash screen
 * before it starts this activity. onStop saves the rate-dialog counter, and onDestroy releases the
 * player and writes the channel map back to the cache.
 */
package eltavel.com.smkstudio.core.screens.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.api.services.youtube.model.Video;
import com.mukesh.countrypicker.models.Country;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import devlight.io.library.ntb.NavigationTabBar;

import hotchemi.android.rate.AppRate;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.ui.draggablepanel.YoutubeDraggablePanel;
import eltavel.com.smkstudio.core.custom.viewpager.NonSwipeableViewPager;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.FragmentPagerItemAdapter;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.models.NavigationTabItems;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.screens.fragment.PersonalFragment;
import eltavel.com.smkstudio.core.screens.fragment.PlaylistFragment;
import eltavel.com.smkstudio.core.screens.subfragment.FavouritesFragment;
import eltavel.com.smkstudio.core.screens.subfragment.RecentFragment;
import eltavel.com.smkstudio.core.settings.Constants;
import eltavel.com.smkstudio.core.utilities.cached.Cached;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;
import eltavel.com.smkstudio.core.utilities.database.DatabaseUtils;
import eltavel.com.smkstudio.core.utilities.youtube.YoutubeUtils;

public class MainActivity extends AppCompatActivity {
    private static boolean activityStarted;
    private static final int CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE = 100;
    /**
     * Back presses seen inside the current exit window, 0 or 1; onBackPressed leaves the app only
     * when it is already 1.
     */
    private int mCounterToExit = 0;
    private SharedPreferences pref;
    /**
     * Launches counted since the rate dialog last showed; initRateMyApp loads and bumps it, onStop
     * stores it.
     */
    private int showRateDialogCounter = 0;

    /**
     * Key of the counter inside the SHARED_PREFS preference file.
     */
    private String SHOW_RATE_DIALOG_KEY = "SHOW_RATE_DIALOG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initialize();
    }

    /**
     * initPreloadData runs before the pager is built, so Global.listChannelModel already holds a
     * map when the tab pages are set up. The panel is set before initAd and initOneSignal, whose
     * callbacks use Global.draggablePanel.
     */
    private void initialize() {
        Global.CURRENT_COUNTRY = Country.getCountryByISO(Global.DEVICE_LOCALE);
        Global.youtube = new YoutubeUtils();
        Global.database = new DatabaseUtils(getBaseContext());
        // On each database change, the fragments are matched by exact class (getClass ==), so a
        // subclass of these fragments gets no refresh call.
        Global.database.setOnDatabaseChangeListener(new RealmChangeListener<Realm>() {
            @Override
            public void onChange(Realm element) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    // A null entry is skipped; the fragments after it are still notified.
                    if (fragment == null) {
                        continue;
                    }
                    else if (fragment.getClass() == PlaylistFragment.class) {
                        ((PlaylistFragment)fragment).onListPlaylistChange();
                    }
                    else if (fragment.getClass() == PersonalFragment.class) {
                        // A null child manager ends the whole outer loop, so fragments listed
                        // after the personal fragment are not notified on that change.
                        if (fragment.getChildFragmentManager() == null) {
                            break;
                        } else {
                            for (Fragment subFragment : fragment.getChildFragmentManager().getFragments()) {
                                if (subFragment == null) {
                                    // A null child is skipped like a null top-level entry.
                                    continue;
                                } else if (subFragment.getClass() == FavouritesFragment.class) {
                                    ((FavouritesFragment)subFragment).onFavouritesListChange();
                                } else if (subFragment.getClass() == RecentFragment.class) {
                                    ((RecentFragment)subFragment).onRecentListChange();
                                }
                            }
                        }
                    }
                }
            }
        });
        // The key comes from string resources and is stored in the shared Constants field.
        Constants.YOUTUBE_API_KEY = getString(R.string.youtube_api_key);

        // Init preload data
        initPreloadData();

        initNavigationBar();

        initDraggablePanel();

        initSoftKeyboardShowEvent();

        initAd();

        initOneSignal();

        initRateMyApp();
    }

    private void initNavigationBar() {
        final NavigationTabBar navigationTabBar = (NavigationTabBar)findViewById(R.id.ntb);
        NavigationTabItems navigationTabItems = new NavigationTabItems(this.getBaseContext());

        FragmentPagerItemAdapter fragmentPagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), navigationTabItems.getPages());
        NonSwipeableViewPager nonSwipeableViewPager = (NonSwipeableViewPager)findViewById(R.id.vp_horizontal_ntb);
        // With six pages kept alive on each side of the current one, the tab fragments stay in the
        // fragment manager, where the database listener above finds them.
        nonSwipeableViewPager.setOffscreenPageLimit(6);
        nonSwipeableViewPager.setAdapter(fragmentPagerItemAdapter);

        // Models are set before the pager is attached, so the bar has its tabs when it links to
        // the pages.
        navigationTabBar.setModels(navigationTabItems.getModels());
        navigationTabBar.setViewPager(nonSwipeableViewPager);
    }

    private void initDraggablePanel() {
        // Shared through Global, so ad callbacks, notification handling, back presses and
        // onDestroy all act on this one panel.
        Global.draggablePanel = (YoutubeDraggablePanel)findViewById(R.id.draggable_panel);
        Global.draggablePanel.setFragmentManager(getSupportFragmentManager());
        Global.draggablePanel.initView();
    }

    private void initSoftKeyboardShowEvent() {
    }

    private void initAd() {
        // Every ad event is sent to Global.mTracker under the ad manager's category, with a fixed
        // action name per event.
        Global.mAdManager.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Playback resumes once the interstitial is closed.
                Global.draggablePanel.resume();

                Global.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(Global.mAdManager.getAdCategory())
                        .setAction("AdClosed")
                        .build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // On no fill the show counter is stepped back by one and a new interstitial is
                // requested.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    Global.mCountToShowAd--;
                    Global.mAdManager.requestNewInterstitial();
                }

                Global.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(Global.mAdManager.getAdCategory())
                        .setAction("AdRequestFailed")
                        .build());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Global.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(Global.mAdManager.getAdCategory())
                        .setAction("AdImpression")
                        .build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Global.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(Global.mAdManager.getAdCategory())
                        .setAction("AdRequestSuccess")
                        .build());
            }
        });
    }

    private void initOneSignal() {
        // Opening a notification loads the video named by its "videoId" extra into the panel. The
        // work is scheduled through CommonUtils.setTimeoutRunUI with 1000 and this activity.
        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(final OSNotificationOpenResult result) {
                CommonUtils.setTimeoutRunUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A notification without additional data is dropped. getString throws
                            // JSONException when "videoId" is absent; the catch below then drops
                            // the notification.
                            if (result.notification.payload.additionalData == null) return;
                            String videoId = result.notification.payload.additionalData.getString("videoId");

                            Global.youtube.getVideoById(videoId, new YoutubeCallback<List<Video>>() {
                                @Override
                                public void call(List<Video> responses, String... nextPageToken) {
                                    // Only the first returned video is used, and it is passed both
                                    // as the current video and as a one-item list; an empty or
                                    // null response does nothing.
                                    if (responses != null && responses.size() > 0) {
                                        ArrayList<VideoModel> resp = new ArrayList<>();
                                        resp.add(new VideoModel(responses.get(0)));
                                        Global.draggablePanel.onVideoChange(new VideoModel(responses.get(0)), resp, true);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000, MainActivity.this);
            }
        }).init();
    }

    private void initRateMyApp() {
        // Name of the private preference file that holds the rate counter.
        String SHARE_PREFS = "SHARED_PREFS";
        pref = getSharedPreferences(SHARE_PREFS, MODE_PRIVATE);
        showRateDialogCounter = pref.getInt(SHOW_RATE_DIALOG_KEY, 0);
        // Each creation of this activity counts one launch. Example: stored 4 becomes 5, the
        // dialog shows and the counter resets to 0. Stored 2 becomes 3 and no dialog shows. In
        // both cases onStop saves the new value, so the dialog appears on every fifth launch.
        showRateDialogCounter++;

        if (showRateDialogCounter >= 5) {
            showRateDialogCounter = 0;
            AppRate.with(getBaseContext()).showRateDialog(this);
        }
    }

    private void initPreloadData() {
        // Reads the channel map that onDestroy wrote under the same "channels" and "" arguments;
        // the cast assumes that stored type.
        HashMap<String, ChannelModel> cachedData = (HashMap<String, ChannelModel>) Cached.with(getBaseContext()).read("channels", "");

        // With nothing cached the read yields null, and an empty map is used instead, so
        // Global.listChannelModel is never null after this.
        if (cachedData == null) {
            cachedData = new HashMap<>();
        }

        Global.listChannelModel = cachedData;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: leave fullscreen first, then minimize a maximized
        // panel, and only then count toward exiting.
        if (Global.draggablePanel.isFullscreen()) {
            Global.draggablePanel.changeFullScreenState(false);
        } else if (Global.draggablePanel.isMaximized()) {
            Global.draggablePanel.minimize();
        } else if (mCounterToExit == 1){
            super.onBackPressed();
        } else {
            mCounterToExit++;
            Toast.makeText(this, R.string.toast_press_again_to_exit_app, Toast.LENGTH_SHORT).show();
            CommonUtils.setTimeOut(new Runnable() {
                @Override
                public void run() {
                    mCounterToExit = 0;
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The check runs on every resume, so the warning shows again each time the screen returns
        // while offline; nothing is retried.
        if (!CommonUtils.isNetworkAvailable(getBaseContext())) {
            Toast.makeText(this, R.string.toast_no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // pref is assigned in initRateMyApp during onCreate, and this step relies on that having
        // run.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SHOW_RATE_DIALOG_KEY, showRateDialogCounter);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player only if the panel was ever assigned.
        if (Global.draggablePanel != null) {
            Global.draggablePanel.releaseYoutubePlayer();
        }

        // Writes the in-memory channel map back under the keys that initPreloadData reads on the
        // next launch.
        Cached.with(getBaseContext()).write("channels", "", Global.listChannelModel);
    }
}
