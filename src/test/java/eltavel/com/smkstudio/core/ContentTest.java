/*
 * Drives the app through AppRun in Robolectric and checks what its home tab, channel and playlist
 * pages, categories tab, search and internal ad show for the server data. Each test launches the
 * main screen and taps or types as a user would. Results come from background requests posted back
 * to the main looper, so tests wait with waitFor and waitForRows instead of asserting at once.
 * waitForRows waits one more second after the count is reached and then asserts the exact count,
 * so a page arriving late or twice still fails. Tests that change globals or remote settings leave
 * the old values in fields that restore puts back after each test.
 */
package eltavel.com.smkstudio.core;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.ui.internalad.InternalAd;
import eltavel.com.smkstudio.core.screens.activity.MainActivity;

/** Home, channel page, categories, search and the internal ad, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContentTest {
    @Rule
    public final TestRule mSettles = AppRun.settlesAfterEachTest();
    /**
     * JUnit builds a new instance for each test, so this captures the value before that test can
     * change it.
     */
    private final int mAdCount = Global.mCountToShowAd;
    private final String mLang = Global.DEVICE_LANG;
    /**
     * Set only by firstRowInternalAd; it stays null in other tests, which tells restore to leave
     * the remote settings alone.
     */
    private Map<String, Object> mSettings;
    /**
     * Whatever Map.put returned, the earlier value or null, put back unchanged by restore.
     */
    private Object mListSetting;

    @After
    public void restore() {
        Global.mCountToShowAd = mAdCount;
        Global.DEVICE_LANG = mLang;
        if (mSettings != null) {
            mSettings.put("isShowOnListView", mListSetting);
            // Only firstRowInternalAd turns localization on, so it is switched off whenever the
            // settings were touched.
            UIConfig.isLocalization = false;
        }
    }

    @Test
    public void homeFillsRowsAndTrendingPagesOnReachingTheBottom() {
        MainActivity main = AppRun.launch();
        RecyclerView trending = main.findViewById(R.id.list_trending);
        ViewGroup rows = main.findViewById(R.id.custom_layout_area);
        // waitForRows demands exactly 18 after its extra second, so a second trending page loaded
        // without scrolling would fail here.
        waitForRows(trending, 18);
        AppRun.waitFor("home rows", () -> AppRun.texts(rows).size() == 7);
        assertEquals(Arrays.asList("Popular channels", "English Daily", "Grammar Lab", "Speak Easy",
                "Playlists", "English for Beginners", "Grammar Essentials"), AppRun.texts(rows));
        // All rows are laid out in the home scroll view; not embeddable videos are dropped
        assertEquals(18, titles(trending).size());
        assertEquals("English Alphabet Song for Kids", titles(trending).get(0));
        assertFalse(titles(trending).contains("Movie Scenes for Speaking Practice"));

        // Scrolling to the content's height reaches the bottom and asks for the next page; 30
        // means 12 more rows came.
        scrollHomeToBottom(main);
        waitForRows(trending, 30);
        assertEquals("Welcome to English Daily", titles(trending).get(29));
        // The last page came without a next token: reaching the bottom again adds nothing
        scrollHomeToBottom(main);
        waitForRows(trending, 30);
    }

    @Test
    public void homeRowOpensChannelPageNewestFirstPagedClosedByBackAndPlaylistItems() {
        MainActivity main = AppRun.launch();
        View home = main.findViewById(R.id.most_view_fragment);
        ViewGroup rows = main.findViewById(R.id.custom_layout_area);
        AppRun.waitFor("home rows", () -> AppRun.texts(rows).size() == 7);
        // One channel left for another before its videos came (no looper turn between): only the
        // other's show
        View grammarLab = AppRun.findByText(rows, "Grammar Lab");
        while (!grammarLab.hasOnClickListeners()) grammarLab = (View) grammarLab.getParent();
        // performClick rather than AppRun.click, which would idle the looper and let Grammar Lab's
        // videos arrive before the back press.
        grammarLab.performClick();
        home.findViewById(R.id.btn_back_button).performClick();
        // tap climbs from the text to the first ancestor with a click listener.
        tap(AppRun.findByText(rows, "English Daily"));
        RecyclerView list = home.findViewById(R.id.list_video);
        // 19 video rows; rowsOf leaves out the channel page's header row.
        waitForRows(list, 19);
        assertEquals("English Daily", channelTitle(home));
        ImageView banner = home.findViewById(R.id.img_channel_banner);
        ImageView thumbnail = home.findViewById(R.id.img_channel_thumbnail);
        AppRun.waitFor("channel images", () -> banner.getDrawable() instanceof BitmapDrawable
                && thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(Arrays.asList("Daily English Conversation: At the Cafe", "English Vocabulary: 20 Kitchen Words"),
                titles(list).subList(0, 2));
        // One more page brings the list to 21; a second scroll must add none.
        scrollToEnd(list, 21);
        assertEquals("Welcome to English Daily", lastTitle(list));

        AppRun.click(home.findViewById(R.id.btn_back_button));
        // A second of looper time lets the page close, after which its list is no longer under the
        // home view.
        AppRun.idleFor(1000);
        assertNull(home.findViewById(R.id.list_video));

        tap(AppRun.findByText(rows, "English for Beginners"));
        RecyclerView playlist = home.findViewById(R.id.list_video);
        waitForRows(playlist, 7);
        assertEquals("English for Beginners", channelTitle(home));
        assertEquals(Arrays.asList("English Listening Practice for Beginners", "Numbers and Dates in English"),
                titles(playlist).subList(0, 2));
        scrollToEnd(playlist, 7);
        assertEquals("How to Order Food in English", lastTitle(playlist));
    }

    @Test
    public void categoriesShowLocalRowsAdAndYoutubeCategoriesWhoseVideosPlay() {
        ViewGroup rows = categoryRows(AppRun.launch());
        // Nine children, the ad at index 2 among them; waiting for that title too ensures the
        // later rows have their videos.
        AppRun.waitFor("categories", () -> rows.getChildCount() == 9 && AppRun.findByText(rows, "Funny English Mistakes") != null);
        assertTrue(rows.getChildAt(2) instanceof NativeExpressAdView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The ad has no title text; every other row's first text is its title.
            if (i != 2) titles.add(AppRun.texts(rows.getChildAt(i)).get(0));
        }
        assertEquals(Arrays.asList("Start here", "Grammar", "Speaking", "Music", "Travel & Events",
                "People & Blogs", "Entertainment", "Education"), titles);
        assertEquals(Arrays.asList("Music", "English Alphabet Song for Kids", "English Karaoke: Classic Pop Songs",
                "Learn English with Songs: Karaoke Night"), AppRun.texts(rows.getChildAt(4)));

        // Tapping the second video of the Music row plays it, yet the playing list holds all three
        // row videos from the first.
        tap(AppRun.findByText(rows.getChildAt(4), "English Karaoke: Classic Pop Songs"));
        assertEquals(View.VISIBLE, Global.draggablePanel.getVisibility());
        AppRun.waitFor("video played", () -> AppRun.findByText(Global.draggablePanel, "English Karaoke: Classic Pop Songs") != null);
        assertEquals(3, Global.listPlayingVideo.size());
        assertEquals("English Alphabet Song for Kids", Global.listPlayingVideo.get(0).getTitle());
    }

    @Test
    public void categoriesWithoutTheRemoteSettingShowOnlyLocalRows() {
        AppRun.startServers();
        // A static flag shared by all tests, put back in finally.
        boolean render = UIConfig.isRenderYoutubeCategories;
        UIConfig.isRenderYoutubeCategories = false;
        try {
            ViewGroup rows = categoryRows(AppRun.launch());
            // Idles the looper for 1.5 seconds of wall time so late rows would have arrived; 4
            // matches the first four children of the fuller list above.
            long end = System.currentTimeMillis() + 1500;
            AppRun.waitFor("late rows", () -> System.currentTimeMillis() > end);
            assertEquals(4, rows.getChildCount());
        } finally {
            UIConfig.isRenderYoutubeCategories = render;
        }
    }

    @Test
    public void searchSuggestsPagesAndReplacesResultsByKeyboardOrPickedSuggestion() {
        MainActivity main = AppRun.launch();
        AppRun.click(AppRun.findByText(main.findViewById(R.id.ntb), "Search"));
        AutoCompleteTextView search = main.findViewById(R.id.txt_search_bar);
        RecyclerView list = main.findViewById(R.id.list_search);

        // A query without results leaves the list empty and does not block the next one
        search(search, "zzzz");
        waitForRows(list, 0);
        // A query searched before the last one's results came shows only the last one's
        search(search, "grammar");
        search(search, "english");
        waitForRows(list, 19);
        assertEquals("English Alphabet Song for Kids", titles(list).get(0));
        assertFalse(titles(list).contains("English News in Slow English: Weather"));
        // The list's internal ad stays hidden without the isShowOnListView setting
        assertEquals(View.GONE, ((ViewGroup) list.getChildAt(0)).findViewById(R.id.internalAd).getVisibility());
        // 23 rows: the next page brought four more.
        scrollToEnd(list, 23);
        assertEquals("Welcome to English Daily", lastTitle(list));

        search.setText("gram");
        // Suggestions are filtered on a background looper; a count of 3 shows its result was
        // posted back.
        AppRun.waitFor("suggestions", () -> search.getAdapter().getCount() == 3);
        // Robolectric's window has no focus, so the drop-down is opened here as the field would
        search.showDropDown();
        AppRun.idleFor(100);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter suggestions = popup.getListView().getAdapter();
        assertEquals(3, suggestions.getCount());
        assertEquals("Grammar Lab Live: Your Questions", suggestions.getItem(2));
        // Picking the third suggestion searches by it and replaces the 23 results with its 4.
        popup.performItemClick(2);
        waitForRows(list, 4);
        assertEquals("Grammar Lab Live: Your Questions", titles(list).get(0));
        // rowsOf counts the adapter's items, not just the rows laid out.
        assertEquals(4, rowsOf(list));
    }

    @Test
    @Config(qualifiers = "+vi")
    public void internalAdShowsDeviceLanguageEntryAndOpensItsLink() {
        // The +vi qualifier sets the device language, so the ad should show that language's entry.
        InternalAd ad = firstRowInternalAd();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Trắc nghiệm tiếng Anh", ((TextView) ad.findViewById(R.id.txt_app_name)).getText().toString());
        AppRun.click(ad);
        Intent link = AppRun.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=smkmobile.englishquiz", link.getDataString());
    }

    @Test
    @Config(qualifiers = "+ja")
    @SuppressWarnings("unchecked")
    public void internalAdFallsBackToFirstEntryForOtherLanguages() {
        AppRun.startServers();
        // The en entry stands first in the map and serves as the fallback for ja; its app_uri is
        // removed and put back in finally because the map is shared by later tests.
        Map<String, Object> first = (Map<String, Object>) ((Map<String, Object>) AppRun.remoteSettings().get("internal_ad")).get("en");
        Object link = first.remove("app_uri");
        try {
            InternalAd ad = firstRowInternalAd();
            assertEquals("ja", Global.DEVICE_LANG);
            assertEquals("English Daily Quiz", ((TextView) ad.findViewById(R.id.txt_app_name)).getText().toString());
            // An entry without a link opens nothing
            AppRun.click(ad);
            assertNull(AppRun.nextStartedActivity());
        } finally {
            first.put("app_uri", link);
        }
    }

    /**
     * The internal ad of the first search result, with localization (the device language) and the
     * remote isShowOnListView setting on.
     */
    private InternalAd firstRowInternalAd() {
        AppRun.startServers();
        mSettings = AppRun.remoteSettings();
        // Map.put returns the earlier value, which restore puts back.
        mListSetting = mSettings.put("isShowOnListView", true);
        UIConfig.isLocalization = true;
        // The settings are changed before launch so they are in place for the screens it builds.
        MainActivity main = AppRun.launch();
        AppRun.click(AppRun.findByText(main.findViewById(R.id.ntb), "Search"));
        RecyclerView list = main.findViewById(R.id.list_search);
        search((TextView) main.findViewById(R.id.txt_search_bar), "english");
        waitForRows(list, 19);
        // Child 0 is the first laid-out row, which holds the internal ad.
        return list.getChildAt(0).findViewById(R.id.internalAd);
    }

    private static void search(TextView field, String text) {
        field.setText(text);
        // onEditorAction with IME_ACTION_SEARCH runs the field's editor action as the keyboard's
        // search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens the categories tab and returns the layout holding its rows. */
    private static ViewGroup categoryRows(MainActivity main) {
        AppRun.click(AppRun.findByText(main.findViewById(R.id.ntb), "Categories"));
        ViewGroup wrapper = main.findViewById(R.id.categories_main_wrapper);
        // The wrapper's first child is a ScrollView whose single child holds the rows.
        return (ViewGroup) ((ScrollView) wrapper.getChildAt(0)).getChildAt(0);
    }

    private static String channelTitle(View root) {
        return ((TextView) root.findViewById(R.id.txt_channel_title)).getText().toString();
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        AppRun.click(view);
    }

    private static void scrollHomeToBottom(MainActivity main) {
        ViewGroup scroll = main.findViewById(R.id.scroll_views);
        // Scrolling by the content's height moves the view to its bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        AppRun.idleFor(20);
    }

    /** Scrolls to the end, waits for the next page, then scrolls to the end again (no page left). */
    private static void scrollToEnd(RecyclerView list, int count) {
        // 100000 pixels is more than any list here scrolls, so it always reaches the end.
        list.scrollBy(0, 100000);
        waitForRows(list, count);
        list.scrollBy(0, 100000);
        waitForRows(list, count);
    }

    /** Waits until the list holds the given number of video rows, then lets late pages arrive. */
    private static void waitForRows(RecyclerView list, int count) {
        // At least count first, then a second for late pages, then exactly count.
        AppRun.waitFor(count + " rows", () -> rowsOf(list) >= count);
        long end = System.currentTimeMillis() + 1000;
        AppRun.waitFor("late pages", () -> System.currentTimeMillis() > end);
        assertEquals(count, rowsOf(list));
    }

    /** Video rows in the list's adapter (the channel page's header row not counted). */
    private static int rowsOf(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        // On the channel page's list one item is the header; other lists have none, so nothing is
        // taken off.
        return adapter.getItemCount() - (list.getId() == R.id.list_video ? 1 : 0);
    }

    /** Titles of the video rows laid out in the list, in order. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a video title view, such as the header, are skipped.
            View title = list.getChildAt(i).findViewById(R.id.txt_video_title);
            if (title != null) titles.add(((TextView) title).getText().toString());
        }
        return titles;
    }

    private static String lastTitle(RecyclerView list) {
        List<String> titles = titles(list);
        // Throws on an empty list, which the tests treat as a failure.
        return titles.get(titles.size() - 1);
    }
}
