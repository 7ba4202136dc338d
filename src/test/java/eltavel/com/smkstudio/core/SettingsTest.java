/*
 * Robolectric tests for the settings tab, the country and language preferences, the splash
 * screen's choice of language, and the floating video player service. Before each test, save()
 * starts the local servers through AppRun and records the UIConfig and Global statics that the
 * tests change. After each test, restore() puts those statics back so that one test's changes do
 * not reach the next. The helpers launch MainActivity, open the Settings tab, find list rows by
 * their text and tap items in the latest dialog. The assertions then read the default
 * SharedPreferences, the queue of started intents and the views held by the window manager.
 */
package eltavel.com.smkstudio.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.mukesh.countrypicker.fragments.CountryPicker;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.ui.floattingview.YoutubePlayerService;
import eltavel.com.smkstudio.core.custom.ui.preference.CountryListPreference;
import eltavel.com.smkstudio.core.screens.activity.MainActivity;
import eltavel.com.smkstudio.core.screens.activity.SplashScreenActivity;
import eltavel.com.smkstudio.core.screens.fragment.SettingFragment;

/** Settings tab, country choice, localization and the floating player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class SettingsTest {
    @Rule
    public final TestRule mSettles = AppRun.settlesAfterEachTest();
    private static final String PRIVACY = "Privacy policy";
    /**
     * This text appears twice in the default row list, so settingsTabShowsDefaultRows expects it
     * twice.
     */
    private static final String RATE = "Enjoying SMK Studio? Give it five stars!";
    /**
     * Both fields are set by openSettings(). mSettings stays null if no SettingFragment is
     * attached on the first call.
     */
    private MainActivity mMain;
    private SettingFragment mSettings;

    private boolean mInternalAd;
    private Object mCountryMenu;
    private String mLang;

    @Before
    public void save() {
        // The servers come first: UIConfig loads the remote settings at its first use.
        AppRun.startServers();
        mInternalAd = UIConfig.isShowInternalAppAd;
        // Kept so restore() can put the original value back into the remote settings map, which
        // countryPickerStoresPickedCode overwrites.
        mCountryMenu = UIConfig.getConfig("selectCountryMenu");
        mLang = Global.DEVICE_LANG;
    }

    @After
    public void restore() {
        // isLocalization, isShowRateMyApp and isFirstTimeLoad are reset to fixed values rather
        // than saved ones, so every later test starts from false, true and false.
        UIConfig.isLocalization = false;
        UIConfig.isShowInternalAppAd = mInternalAd;
        UIConfig.isShowRateMyApp = true;
        AppRun.remoteSettings().put("selectCountryMenu", mCountryMenu);
        Global.DEVICE_LANG = mLang;
        Global.isFirstTimeLoad = false;
    }

    /** Launches the app and opens the settings tab; returns its list of rows. */
    private RecyclerView openSettings() {
        mMain = AppRun.launch();
        AppRun.click(AppRun.findByText(mMain.findViewById(R.id.ntb), "Settings"));
        // The last SettingFragment in the list wins; if there is none, the field keeps its earlier
        // value.
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) mSettings = (SettingFragment) f;
        }
        return mSettings.getListView();
    }

    /** The list row (or list item) that shows the text. */
    private static View row(View root, String text) {
        View view = AppRun.findByText(root, text);
        // Climbs from the view that shows the text to the list's direct child, which is the whole
        // row. The text must sit inside a RecyclerView or ListView, or the climb runs out of View
        // parents and fails.
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the item with the text in the latest dialog's list. */
    private static void pick(String text) {
        // The waits before reading the latest dialog and after the click give the preceding click
        // and the item click time to take effect.
        AppRun.idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View item = row(dialog.getWindow().getDecorView(), text);
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        // Uses the list's own position and id for the row, so the item-click listener gets the
        // same values a real tap would give.
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        AppRun.idleFor(100);
    }

    private static SharedPreferences prefs() {
        // The preference screen stores its keys here, such as content_locale_pref for the country
        // and listpref for the language.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsTabShowsDefaultRows() {
        RecyclerView list = openSettings();
        // With localization off, the rows appear in exactly this order.
        assertEquals(Arrays.asList("General", "Suggested app", "Try another app from our studio",
                RATE, RATE, "Rate now", PRIVACY, "Read how this app uses your data"), AppRun.texts(list));
        // The country preference exists with its custom type even while it is hidden.
        assertTrue(mSettings.findPreference("content_locale_pref") instanceof CountryListPreference);
        assertFalse(mSettings.findPreference("content_locale_pref").isVisible());
        assertFalse(mSettings.findPreference("listpref").isVisible());
    }

    @Test
    public void suggestedAndRateRowsFollowTheirSettings() {
        UIConfig.isShowInternalAppAd = false;
        UIConfig.isShowRateMyApp = false;
        // With both flags off, only the General header and the privacy row with its summary
        // remain.
        assertEquals(Arrays.asList("General", PRIVACY, "Read how this app uses your data"), AppRun.texts(openSettings()));

        // The suggested app needs a link for the device language too.
        UIConfig.isShowInternalAppAd = true;
        Global.DEVICE_LANG = "ja";
        // findByText returns null when no view shows the text; this assertion relies on that.
        assertNull(AppRun.findByText(openSettings(), "Suggested app"));
    }

    @Test
    public void rowsOpenTheirLinks() {
        RecyclerView list = openSettings();
        AppRun.click(AppRun.findByText(list, "Rate now"));
        // Each click starts one activity. nextStartedActivity takes the intents in order, so each
        // assertion reads the intent from the click just before it.
        assertEquals("market://details?id=smkmobile.englishstudy", AppRun.nextStartedActivity().getDataString());
        // Tapping the whole rate row opens the same store page as the Rate now button.
        AppRun.click(row(list, RATE));
        assertEquals("market://details?id=smkmobile.englishstudy", AppRun.nextStartedActivity().getDataString());
        AppRun.click(row(list, PRIVACY));
        assertEquals("http://studio.example/privacy.html", AppRun.nextStartedActivity().getDataString());
        // The hit goes to the real analytics tracker first, which cannot be observed here.
        AppRun.click(row(list, "Suggested app"));
        Intent suggested = AppRun.nextStartedActivity();
        // The suggested app opens as a plain VIEW intent on its store page.
        assertEquals(Intent.ACTION_VIEW, suggested.getAction());
        assertEquals("market://details?id=smkmobile.englishquiz", suggested.getDataString());
    }

    @Test
    public void localizedSettingsShowSummariesAndRestartOnChange() {
        // Must be set before openSettings(), because the rows are built when the tab opens.
        UIConfig.isLocalization = true;
        // First visit: the rows take the current values without restarting the app
        RecyclerView list = openSettings();
        assertNull(AppRun.nextStartedActivity());
        assertFalse(mMain.isFinishing());
        List<String> texts = AppRun.texts(list);
        // The text list is the failure message, so a failing run shows what was actually on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Language", "English", "Content country", "United States")));
        View country = row(list, "Content country");
        // The row's flag image is filled in for the current country.
        assertNotNull(((ImageView) country.findViewById(R.id.country_flag)).getDrawable());

        AppRun.click(country);
        pick("Japan");
        // Picking from the list dialog stores the lower-case code. The app then finishes
        // MainActivity and starts SplashScreenActivity to apply the change.
        assertEquals("jp", prefs().getString("content_locale_pref", null));
        assertTrue(mMain.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countryPickerStoresPickedCode() {
        UIConfig.isLocalization = true;
        // A numeric 1.0 matches how the remote settings carry numbers as doubles, as numShowAd
        // shows in ShellTest. It makes the row open the CountryPicker fragment instead of a list
        // dialog.
        AppRun.remoteSettings().put("selectCountryMenu", 1.0);
        RecyclerView list = openSettings();
        AppRun.click(row(list, "Content country"));
        assertTrue(mMain.getSupportFragmentManager().findFragmentByTag("CountryPicker") instanceof CountryPicker);
        pick("Algeria");
        // The picker stores the upper-case code and removes its fragment once an item is picked.
        assertEquals("DZ", prefs().getString("content_locale_pref", null));
        assertNull(mMain.getSupportFragmentManager().findFragmentByTag("CountryPicker"));
    }

    @Test
    public void splashAppliesLanguage() {
        UIConfig.isLocalization = true;
        // A saved listpref takes priority over the device locale.
        prefs().edit().putString("listpref", "ko").commit();
        assertLanguage(AppRun.startSplash(), "ko");

        prefs().edit().clear().commit();
        // With no saved language, the device language is adopted when the app supports it.
        RuntimeEnvironment.setQualifiers("vi");
        assertLanguage(AppRun.startSplash(), "vi");

        prefs().edit().clear().commit();
        RuntimeEnvironment.setQualifiers("fr");
        // A device language the app does not offer, here fr, falls back to en.
        assertLanguage(AppRun.startSplash(), "en");
    }

    /**
     * Checks all three places the language lands: the static, the saved preference and the
     * splash's resource locale.
     */
    private static void assertLanguage(SplashScreenActivity splash, String lang) {
        assertEquals(lang, Global.DEVICE_LANG);
        assertEquals(lang, prefs().getString("listpref", null));
        assertEquals(lang, splash.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void floatingPlayerShowsExpandsAndFinishes() {
        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<YoutubePlayerService> service =
                Robolectric.buildService(YoutubePlayerService.class, new Intent()).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl window = Shadow.extract(wm);
        ViewGroup floating = null;
        // The last ViewGroup added to the window manager is taken as the floating player.
        for (View view : window.getViews()) {
            if (view instanceof ViewGroup) floating = (ViewGroup) view;
        }
        assertNotNull(window.getViews().toString(), floating);
        ViewGroup player = (ViewGroup) floating.getChildAt(0);

        AppRun.click(player);
        // A click expands the player. Its width becomes MATCH_PARENT (-1) and its inner view's
        // height becomes 600 px.
        assertEquals(-1, player.getLayoutParams().width);
        assertEquals(600, player.getChildAt(0).getLayoutParams().height);

        // Drag the view onto the trash at the bottom centre of the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        float x = metrics.widthPixels / 2f;
        // The drop point is the horizontal centre, 10 px above the bottom edge of the display.
        float y = metrics.heightPixels - 10;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, so they form one gesture: down at (10, 10), a move
        // to the drop point at +50 ms, and up there at +100 ms.
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(window.getViews().contains(floating));
        // Dropping on the trash removes the player view and makes the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // After destroy, no view from this service is left in the window manager.
        assertTrue(window.getViews().toString(), window.getViews().isEmpty());

        // A second start adds a second view; destroying the service removes both
        service = Robolectric.buildService(YoutubePlayerService.class, new Intent()).create().startCommand(0, 1).startCommand(0, 2);
        // Reads the window manager through the new service rather than reusing wm.
        window = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(window.getViews().toString(), 3, window.getViews().size());
        service.destroy();
        assertTrue(window.getViews().toString(), window.getViews().isEmpty());
    }
}
