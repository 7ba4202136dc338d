/*
 * Robolectric tests for the app shell. They cover start-up through splash, interstitial and main
 * screen; the tab bar over a pager that cannot be swiped; pressing back twice to exit; the
 * rate-dialog launch counter; caching of channels across activity lifetimes; the text of video
 * rows; and how UIConfig reads remote settings. start() runs the whole launch sequence and returns
 * an unstarted MainActivity controller, so each test picks the lifecycle steps it needs. The
 * UIConfig flags that the tests change are saved in save() and put back in restore().
 * loadSettings() loads UIConfig again in a fresh class loader against a local HTTP server, so its
 * static setup runs once per answer.
 */
package eltavel.com.smkstudio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.viewpager.NonSwipeableViewPager;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.FragmentPagerItemAdapter;
import eltavel.com.smkstudio.core.screens.activity.MainActivity;
import eltavel.com.smkstudio.core.screens.activity.SplashScreenActivity;
import eltavel.com.smkstudio.core.screens.fragment.CategoriesFragment;
import eltavel.com.smkstudio.core.screens.fragment.MostViewFragment;
import eltavel.com.smkstudio.core.screens.fragment.PersonalFragment;
import eltavel.com.smkstudio.core.screens.fragment.PlaylistFragment;
import eltavel.com.smkstudio.core.screens.fragment.SearchFragment;
import eltavel.com.smkstudio.core.screens.fragment.SettingFragment;
import stubserver.StubServer;

/** The app shell: launch, tabs, back to exit, rate dialog, channel cache, remote UI settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShellTest {
    @Rule
    public final TestRule mSettles = AppRun.settlesAfterEachTest();
    private boolean mIsShowAd;
    private boolean mIsRenderYoutubeCategories;

    /** The servers come first: UIConfig reads the remote settings once, at its first use. */
    @Before
    public void save() {
        AppRun.startServers();
        mIsShowAd = UIConfig.isShowAd;
        mIsRenderYoutubeCategories = UIConfig.isRenderYoutubeCategories;
    }

    @After
    public void restore() {
        UIConfig.isShowAd = mIsShowAd;
        UIConfig.isRenderYoutubeCategories = mIsRenderYoutubeCategories;
    }

    /** Splash, interstitial, main screen, as the app starts. */
    private static ActivityController<MainActivity> start() {
        // Expects the ad activity to start first and nothing else until it is closed. Closing it
        // makes the splash start MainActivity and finish.
        SplashScreenActivity splash = AppRun.startSplash();
        Intent ad = AppRun.nextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertNull("no main screen before the ad closes", AppRun.nextStartedActivity());
        AppRun.closeInterstitial(ad);
        Intent main = AppRun.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Built from the intent the splash sent, but not created, so callers choose setup() or
        // create().
        return Robolectric.buildActivity(MainActivity.class, main);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void launchShowsInterstitialThenMainScreen() {
        // setup() takes the activity through create, start, resume and visible.
        MainActivity main = start().setup().get();
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList(string(R.string.tab_home), string(R.string.tab_settings))));

        // Left within the splash's first second and come back to: it goes on with the ad
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.pause().stop();
        AppRun.idleFor(1100);
        // While stopped, the splash starts nothing, even after 1100 ms.
        assertNull(AppRun.nextStartedActivity());
        splash.restart().start().resume();
        AppRun.idleFor(100);
        Intent ad = AppRun.nextStartedActivity();
        // The null guard turns a missing intent into a failed assertion instead of a
        // NullPointerException.
        assertEquals(AdActivity.class.getName(), ad == null ? null : ad.getComponent().getClassName());
        AppRun.closeInterstitial(ad);
        assertEquals(MainActivity.class.getName(), AppRun.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashStaysWithoutNetworkAndSkipsTheAdWhenOff() {
        UIConfig.isShowAd = false;
        AppRun.startSplash();
        // With ads off, the splash goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), AppRun.nextStartedActivity().getComponent().getClassName());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Offline, the splash behaves the same whether ads are on or off: after 2 s it shows the
        // no-internet message, starts nothing and stays open.
        for (boolean isShowAd : new boolean[] {false, true}) {
            UIConfig.isShowAd = isShowAd;
            SplashScreenActivity splash = AppRun.startSplash();
            AppRun.idleFor(2000);
            assertEquals(string(R.string.toast_no_internet_connection),
                    ((TextView) splash.findViewById(R.id.txt_status)).getText().toString());
            assertNull(AppRun.nextStartedActivity());
            assertFalse(splash.isFinishing());
        }
    }

    @Test
    public void tabsShowTheirPagesAndSwipesDoNotPage() {
        MainActivity main = start().setup().get();
        ViewGroup tabBar = main.findViewById(R.id.ntb);
        NonSwipeableViewPager pager = main.findViewById(R.id.vp_horizontal_ntb);
        FragmentPagerItemAdapter adapter = (FragmentPagerItemAdapter) pager.getAdapter();
        List<Class<?>> pages = Arrays.asList(MostViewFragment.class, CategoriesFragment.class,
                SearchFragment.class, PlaylistFragment.class, PersonalFragment.class, SettingFragment.class);
        assertEquals(pages.size(), tabBar.getChildCount());
        // Going from the last tab down to the first makes every click change the page, including
        // tab 0, which is current at the start.
        for (int tab = pages.size() - 1; tab >= 0; tab--) {
            AppRun.click(tabBar.getChildAt(tab));
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < pages.size(); i++) {
                assertEquals(pages.get(i), adapter.getPage(i).getClass());
                // Only the current page reports itself visible to the user; the page classes stay
                // in the same order.
                assertEquals("tab " + tab + " shows page " + i, i == tab, adapter.getPage(i).getUserVisibleHint());
            }
        }

        // A quick drag to the left over the home page's video list
        int y = pager.getHeight() - 30;
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Six moves, at x = 260, 220, 180, 140, 100 and 60, at +40, +80 … +240 ms, then up at +300
        // ms. This is a fast leftward fling of 240 px.
        for (int x = 260; x >= 60; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 60, y, 0));
        AppRun.idleFor(1000);
        // The pager neither changes page nor keeps any scroll offset.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void backTwiceWithinASecondExits() {
        MainActivity main = start().setup().get();
        main.onBackPressed();
        // The first press only shows the toast.
        assertEquals(string(R.string.toast_press_again_to_exit_app), ShadowToast.getTextOfLatestToast());
        AppRun.idleFor(1100);
        main.onBackPressed();
        // The second press comes 1100 ms after the first, so it only shows the toast again.
        assertFalse("a press after a second only toasts again", main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        AppRun.idleFor(500);
        // The third press comes 500 ms after the second, within a second, so the activity
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateDialogOnFifthLaunch() {
        for (int launch = 1; launch <= 5; launch++) {
            ActivityController<MainActivity> controller = start().setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The counter runs 1, 2, 3, 4, then wraps to 0 at the fifth launch; the dialog shows
            // only on that launch.
            assertEquals("dialog at launch " + launch, launch == 5, dialog != null && dialog.isShowing());
            if (dialog != null) dialog.dismiss();
            controller.pause().stop().destroy();
            // Mode 0 is MODE_PRIVATE. A default of -1 makes a missing counter fail the comparison.
            int counter = RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS", 0)
                    .getInt("SHOW_RATE_DIALOG", -1);
            assertEquals(launch % 5, counter);
        }
    }

    @Test
    public void channelsCachedOnDestroyAndReadAtNextStart() {
        // Only the rows of assets/data/us.json: their ids are the same whichever lookup ends last
        UIConfig.isRenderYoutubeCategories = false;
        ActivityController<MainActivity> controller = start().create();
        // create() alone looks nothing up; the lookups start once the activity is started and
        // resumed.
        assertTrue(Global.listChannelModel.isEmpty());
        controller.start().resume().visible();
        AppRun.waitFor("channels and playlists looked up", () -> Global.listChannelModel.size() >= 5);
        // A copy, because the static map may still change after this point.
        Map<String, ?> looked = new HashMap<>(Global.listChannelModel);
        // Destroying the activity writes the cache that the next start reads.
        controller.pause().stop().destroy();

        // Replaces the static with an empty map, so any entries that appear can only come from the
        // cache.
        Global.listChannelModel = new HashMap<>();
        // Only create() this time, so no lookup runs; the entries must come from the cache.
        start().create();
        assertNotSame(looked, Global.listChannelModel);
        assertEquals(looked.keySet(), Global.listChannelModel.keySet());
        // Full models come back from the cache, not only keys.
        assertEquals("English Daily", Global.listChannelModel.get("UCenglishDaily0000000001").getChannelTitle());
    }

    @Test
    public void videoRowsShowDurationAndViews() {
        MainActivity main = start().setup().get();
        RecyclerView trending = main.findViewById(R.id.list_trending);
        // Waits for the first page of 18 videos, then scrolls the home view to the bottom of its
        // content to load the next page, reaching 30.
        AppRun.waitFor("first page", () -> trending.getAdapter().getItemCount() >= 18);
        ViewGroup home = main.findViewById(R.id.scroll_views);
        home.scrollTo(0, home.getChildAt(0).getHeight());
        AppRun.waitFor("second page", () -> trending.getAdapter().getItemCount() >= 30);

        // Gives the newly loaded rows time to be bound before their text is read.
        AppRun.idleFor(100);
        Map<String, String> info = new HashMap<>();
        // Reads only the rows currently attached, keyed by title.
        for (int i = 0; i < trending.getChildCount(); i++) {
            View row = trending.getChildAt(i);
            info.put(((TextView) row.findViewById(R.id.txt_video_title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.txt_video_info)).getText().toString());
        }
        // Durations under an hour read m:ss and longer ones h:mm:ss; view counts use comma
        // grouping, separated by " | ".
        assertEquals("2:31 | 5,021,336 views", info.get("English Alphabet Song for Kids"));
        assertEquals("1:02:15 | 2,650,981 views", info.get("English Listening Practice for Beginners"));
        assertEquals("1:15:00 | 35,210 views", info.get("Grammar Lab Live: Your Questions"));
        // A video shorter than a minute shows 0 minutes.
        assertEquals("0:58 | 12,045 views", info.get("Welcome to English Daily"));
    }

    @Test
    public void remoteSettingsChangeOnlyPresentKeys() throws Exception {
        // A one-element array, so the handler reads whatever answer the test set before each
        // request.
        final String[] answer = {""};
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String port = System.getProperty(StubServer.PORT_PROPERTY);
        // Points the app's server port at this server; the finally block puts the old value back.
        System.setProperty(StubServer.PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        try {
            // The order matches the fields loadSettings() reads.
            String defaults = "[true, false, false, []]";
            answer[0] = "{\"isShowAd\": false, \"isShowInternalAd\": true, \"isRenderYoutubeCategories\": true, \"numShowAd\": [2, 5]}";
            // Each present key is applied, and JSON numbers arrive as doubles.
            assertEquals("[false, true, true, [2.0, 5.0]]", loadSettings());
            answer[0] = "{\"isShowInternalAppAd\": true}";
            // The JSON key for isShowInternalAppAd is isShowInternalAd, so a key spelled like the
            // field changes nothing.
            assertEquals(defaults, loadSettings());
            answer[0] = "<html>Service unavailable</html>";
            // A body that is not JSON leaves every default in place, as does a server that cannot
            // be reached.
            assertEquals(defaults, loadSettings());
            server.stop(0);
            assertEquals("unreachable", defaults, loadSettings());
        } finally {
            System.setProperty(StubServer.PORT_PROPERTY, port);
            server.stop(0);
        }
    }

    /** Loads UIConfig afresh, as a new process does at its first use, and lists the settings it took. */
    private static String loadSettings() throws Exception {
        final String name = UIConfig.class.getName();
        ClassLoader loader = new ClassLoader(UIConfig.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                // Loads UIConfig and its nested classes, which share its name as a prefix, itself;
                // it leaves every other class to the parent. Defining them here gives a new class
                // whose static setup runs again.
                if (!className.startsWith(name)) return super.loadClass(className, resolve);
                Class<?> loaded = findLoadedClass(className);
                // Returns a class already defined by this loader, since defining it twice would
                // fail.
                if (loaded != null) return loaded;
                try (InputStream in = getParent().getResourceAsStream(className.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(className, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(className, e);
                }
            }
        };
        // initialize = true runs UIConfig's static setup now, which fetches the settings.
        Class<?> config = Class.forName(name, true, loader);
        List<Object> values = new ArrayList<>();
        for (String field : new String[] {"isShowAd", "isShowInternalAppAd", "isRenderYoutubeCategories", "numShowAd"}) {
            // Public static fields, so get(null) needs no instance.
            values.add(config.getField(field).get(null));
        }
        return values.toString();
    }
}
