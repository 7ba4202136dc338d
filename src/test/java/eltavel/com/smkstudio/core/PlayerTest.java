/*
 * Drives the player panel under Robolectric from a launched MainActivity whose trending list has
 * loaded. It covers playing a tapped video, the related and playing tabs, moving through the
 * playing list to its end, panel states and back presses, the tap counter that opens an
 * interstitial, opened notifications and the internal ad row. Player state is read as text from
 * the YouTubePlayerSupportFragment's view, which begins with a state word followed by the video
 * id. Helpers poll that text and the info header until they match. Teardown restores the static ad
 * counter and clears the related/playing click flag, both globals that would otherwise leak
 * between tests.
 */
package eltavel.com.smkstudio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.onesignal.OneSignal;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.ui.draggablepanel.VideoInfoFragment;
import eltavel.com.smkstudio.core.custom.ui.draggablepanel.YoutubeDraggablePanel;
import eltavel.com.smkstudio.core.custom.ui.draggablepanel.playerfragment.PlayingVideoFragment;
import eltavel.com.smkstudio.core.custom.ui.draggablepanel.playerfragment.RelatedVideoFragment;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.screens.activity.MainActivity;

/**
 * The player panel: play, its tabs, the playing list, panel moves and back, the
 * interstitial count and opened notifications. The first trending row is eDaily00021.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerTest {
    @Rule
    public final TestRule mSettles = AppRun.settlesAfterEachTest();
    /**
     * Constant taken from the player fragment class; idling this long is how the tests below let a
     * video play through.
     */
    private static final long PLAY = YouTubePlayerSupportFragment.PLAY_SPAN_MS;
    private MainActivity mActivity;
    private RecyclerView mTrending;
    private YoutubeDraggablePanel mPanel;
    private int mSavedCount;

    @Before
    public void setUp() {
        mSavedCount = Global.mCountToShowAd;
        mActivity = AppRun.launch();
        // Taken from Global after launch, which is where the activity's panel is exposed.
        mPanel = Global.draggablePanel;
        mTrending = mActivity.findViewById(R.id.list_trending);
        AppRun.waitFor("trending videos", () -> mTrending.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        Global.mCountToShowAd = mSavedCount;
        // Static flag that the related and playing taps can set, reset so the next test starts
        // clear.
        Global.isClickFromRelatedOrPlaying = false;
    }

    @Test
    public void tappedVideoPlaysMaximizedWithHeaderAndGoesToRecents() {
        tap(mTrending, 0);
        assertTrue(mPanel.isMaximized());
        waitPlaying("eDaily00021");
        waitTitle("English Alphabet Song for Kids");
        assertEquals("English Daily", header(R.id.txt_video_uploader));
        // The view count is formatted with a leading " | " separator and thousands commas.
        assertEquals(" | 5,021,336 views", header(R.id.txt_video_views_count));
        // The played video is at index 0 of recents.
        assertEquals("eDaily00021", Global.database.getRecentVideos().get(0).getYouTubeId());
    }

    @Test
    public void tabsPageRelatedListThePlayingListAndPlayWhatIsTapped() {
        tap(mTrending, 0);
        final RecyclerView related = tabList(RelatedVideoFragment.class);
        AppRun.waitFor("related videos", () -> related.getAdapter().getItemCount() > 0);
        final int firstPage = related.getAdapter().getItemCount();
        // Scrolling to the last row loads the next page, shown by the count growing past
        // firstPage.
        related.scrollToPosition(firstPage - 1);
        AppRun.waitFor("next related page", () -> related.getAdapter().getItemCount() > firstPage);
        final int total = related.getAdapter().getItemCount();

        related.scrollToPosition(0);
        // The title is read before the tap, because playing may change what the header and rows
        // show.
        String title = rowTitle(related, 1);
        tap(related, 1);
        waitTitle(title);
        // Tapping related row 1 plays listPlayingVideo entry 1, so the playing list matches the
        // related list row for row, as the size check below confirms.
        waitPlaying(Global.listPlayingVideo.get(1).getYouTubeId());
        // Picked from the panel's list: the related list stays as it was
        assertEquals(total, related.getAdapter().getItemCount());
        assertEquals(title, rowTitle(related, 1));
        assertEquals(total, Global.listPlayingVideo.size());

        // The tab is found by its label text within the info fragment's view.
        AppRun.click(AppRun.findByText(info().getView(), "Playing"));
        final RecyclerView playing = tabList(PlayingVideoFragment.class);
        // The playing tab fills asynchronously, so the wait is for it to reach the same total as
        // the related list.
        AppRun.waitFor("playing list", () -> playing.getAdapter().getItemCount() == total);
        playing.scrollToPosition(total - 1);
        title = rowTitle(playing, total - 1);
        tap(playing, total - 1);
        waitTitle(title);
        waitPlaying(Global.listPlayingVideo.get(total - 1).getYouTubeId());
    }

    @Test
    public void playingListGoesOnToItsEndAndStops() {
        tap(mTrending, 0);
        int last = Global.listPlayingVideo.size() - 1;
        // Each video in turn must be playing, shown in the header and first in recents, before the
        // test idles PLAY to let it finish.
        for (VideoModel video : Global.listPlayingVideo) {
            waitPlaying(video.getYouTubeId());
            waitTitle(video.getTitle());
            assertEquals(video.getYouTubeId(), Global.database.getRecentVideos().get(0).getYouTubeId());
            AppRun.idleFor(PLAY);
        }
        AppRun.idleFor(1000);
        // After the last video the state is ended on that video's id, so playback does not wrap
        // around or go on.
        assertTrue(player(), player().startsWith("ended " + Global.listPlayingVideo.get(last).getYouTubeId()));
    }

    @Test
    public void panelMovesSwitchStyleCloseButPausesAndBackStepsDown() {
        tap(mTrending, 0);
        waitPlaying("eDaily00021");
        // Back from a maximized panel minimizes it, and the minimized player uses the CHROMELESS
        // style while the maximized one uses DEFAULT.
        mActivity.onBackPressed();
        assertFalse(mPanel.isMaximized());
        assertTrue(player(), player().endsWith("(CHROMELESS)"));
        mPanel.maximize();
        assertTrue(player(), player().endsWith("(DEFAULT)"));

        // Back steps down one level per press: fullscreen to maximized, then maximized to
        // minimized.
        mPanel.changeFullScreenState(true);
        assertTrue(mPanel.isFullscreen());
        mActivity.onBackPressed();
        assertFalse(mPanel.isFullscreen());
        assertTrue(mPanel.isMaximized());
        mActivity.onBackPressed();
        assertFalse(mPanel.isMaximized());

        mPanel.closeToLeft();
        AppRun.idleFor(PLAY);
        // Even after a full PLAY span the closed panel's player is still paused on the same video,
        // not ended.
        assertTrue(player(), player().startsWith("paused eDaily00021"));
        // A closed panel comes back with the next tap, its related list filled again
        tap(mTrending, 0);
        assertTrue(mPanel.isMaximized());
        waitPlaying("eDaily00021");
        final RecyclerView related = tabList(RelatedVideoFragment.class);
        AppRun.waitFor("related videos", () -> related.getAdapter().getItemCount() > 0);
        // Minimizes the panel again, so the next back press goes to the exit check.
        mActivity.onBackPressed();

        mActivity.onBackPressed();
        // With no maximized panel, the first back press only shows the toast, and the second
        // finishes the activity.
        assertEquals(mActivity.getString(R.string.toast_press_again_to_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void tapsOutsideTheMaximizedPanelCountToTheInterstitialWhichResumesOnClose() {
        // Starting from zero makes the counts exact: the related tap takes it to 1, the trending
        // tap after minimizing to 2, and the third tap, at 2, starts AdActivity.
        Global.mCountToShowAd = 0;
        tap(mTrending, 0);
        final RecyclerView related = tabList(RelatedVideoFragment.class);
        AppRun.waitFor("related videos", () -> related.getAdapter().getItemCount() > 1);
        tap(related, 1);
        assertEquals(1, Global.mCountToShowAd);
        mActivity.onBackPressed();
        tap(mTrending, 0);
        assertEquals(2, Global.mCountToShowAd);
        // No activity has been started yet at a count of 2.
        assertNull(AppRun.nextStartedActivity());

        mActivity.onBackPressed();
        tap(mTrending, 0);
        Intent ad = AppRun.nextStartedActivity();
        assertNotNull(ad);
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        waitPlaying("eDaily00021");
        // The ad covers the main screen, which stops it and so pauses the player
        Instrumentation main = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        main.callActivityOnPause(mActivity);
        main.callActivityOnStop(mActivity);
        assertTrue(player(), player().startsWith("paused"));
        // The ad closes first, then the main activity is taken back through restart to resumed,
        // and the player must be playing the same video again.
        AppRun.closeInterstitial(ad);
        main.callActivityOnRestart(mActivity);
        main.callActivityOnStart(mActivity);
        main.callActivityOnResume(mActivity);
        assertTrue(player(), player().startsWith("playing eDaily00021"));
    }

    @Test
    public void notificationWithVideoIdPlaysItAfterTheDelayOthersAreDropped() throws Exception {
        OneSignal.handleNotificationOpened(null);
        OneSignal.handleNotificationOpened(new JSONObject().put("url", "https://example.com"));
        // Neither the null payload nor the url-only one shows the panel or records a recent, even
        // after 3000 ms.
        AppRun.idleFor(3000);
        assertEquals(View.GONE, mPanel.getVisibility());
        assertTrue(Global.database.getRecentVideos().isEmpty());

        OneSignal.handleNotificationOpened(new JSONObject().put("videoId", "gLab0000001"));
        // At 900 ms the panel is still hidden, so the video is played only after a delay longer
        // than that.
        AppRun.idleFor(900);
        assertEquals(View.GONE, mPanel.getVisibility());
        waitPlaying("gLab0000001");
        waitTitle("Present Perfect Made Simple");
        assertTrue(mPanel.isMaximized());
    }

    @Test
    public void relatedListShowsTheInternalAdOnItsFirstRowOnly() {
        Map<String, Object> settings = AppRun.remoteSettings();
        // put returns the previous value, which is kept so finally can restore it for other tests.
        Object saved = settings.put("isShowOnListView", true);
        try {
            tap(mTrending, 0);
            final RecyclerView related = tabList(RelatedVideoFragment.class);
            AppRun.waitFor("related videos", () -> related.getAdapter().getItemCount() > 10);
            // Adapter position 0 shows the internal ad.
            assertEquals(View.VISIBLE, related.getChildAt(0).findViewById(R.id.internalAd).getVisibility());
            // Row by row: rows scrolled off are used again for later rows
            for (int step = 0; step < 8; step++) {
                // Scrolls by one row's height per step, eight times, so holders that leave the top
                // are rebound to new positions.
                related.scrollBy(0, related.getChildAt(related.getChildCount() - 1).getHeight());
                AppRun.idleFor(50);
                for (int i = 0; i < related.getChildCount(); i++) {
                    View row = related.getChildAt(i);
                    // A recycled holder that once showed position 0 must hide the ad again when
                    // bound to another row.
                    assertEquals(related.getChildAdapterPosition(row) == 0 ? View.VISIBLE : View.GONE,
                            row.findViewById(R.id.internalAd).getVisibility());
                }
            }
        } finally {
            settings.put("isShowOnListView", saved);
        }
    }

    private void tap(RecyclerView list, int position) {
        AppRun.idleFor(50);
        // No scrolling is done here, unlike LibraryTest's row helper, so the position must already
        // be laid out or the holder lookup returns null.
        AppRun.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private String rowTitle(RecyclerView list, int position) {
        AppRun.idleFor(50);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.txt_video_title)).getText().toString();
    }

    private void waitPlaying(final String videoId) {
        // The trailing space keeps an id from matching a longer id that starts with it.
        AppRun.waitFor(videoId + " playing", () -> player().startsWith("playing " + videoId + " "));
    }

    private void waitTitle(final String title) {
        AppRun.waitFor("header " + title, () -> title.equals(header(R.id.txt_video_title)));
    }

    private String player() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            // The player fragment's view is a TextView whose text reports state and video id.
            if (f instanceof YouTubePlayerSupportFragment) return ((TextView) f.getView()).getText().toString();
        }
        throw new AssertionError("no player");
    }

    private VideoInfoFragment info() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoInfoFragment) return (VideoInfoFragment) f;
        }
        throw new AssertionError("no video info");
    }

    private String header(int id) {
        return ((TextView) info().getView().findViewById(id)).getText().toString();
    }

    private RecyclerView tabList(Class<?> page) {
        // Idles first so pending work settles, then matches child pages with isInstance rather
        // than the exact class check LibraryTest uses.
        AppRun.idleFor(300);
        for (Fragment f : info().getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.list_video);
        }
        throw new AssertionError("no tab " + page);
    }
}
