/*
 * Drives the main screen under Robolectric to check the local library. It covers creating
 * playlists, adding to them, opening them, swiping them away, favourites, the order of recently
 * played videos, and that all of it is still there after a second launch. Each test starts from a
 * launched MainActivity whose trending list has loaded more than two rows. Helpers switch bottom
 * tabs by child index, find fragments by exact class, and work popup menus and dialogs by their
 * visible text. Setup saves the static ad counter, and teardown puts it back and clears the
 * clipboard video so neither leaks into the next test.
 */
package eltavel.com.smkstudio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.screens.activity.MainActivity;
import eltavel.com.smkstudio.core.screens.fragment.PersonalFragment;
import eltavel.com.smkstudio.core.screens.fragment.PlaylistFragment;
import eltavel.com.smkstudio.core.screens.subfragment.FavouritesFragment;
import eltavel.com.smkstudio.core.screens.subfragment.PlaylistContentFragment;
import eltavel.com.smkstudio.core.screens.subfragment.RecentFragment;

/** Playlists, favourites and recents in the local library, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LibraryTest {
    @Rule
    public final TestRule mSettles = AppRun.settlesAfterEachTest();
    private MainActivity mActivity;
    private RecyclerView mTrending;
    /**
     * Value of the static Global.mCountToShowAd at the start of the test, restored in tearDown
     * because the video taps in these tests can change it.
     */
    private int mSavedCount;

    @Before
    public void start() {
        mSavedCount = Global.mCountToShowAd;
        launch();
    }

    @After
    public void tearDown() {
        Global.mCountToShowAd = mSavedCount;
        // A static field, so it would otherwise carry over into the following test.
        Global.clipboardVideo = null;
    }

    private void launch() {
        // Also called a second time by libraryOutlivesRestart, which reassigns both fields to the
        // new activity's views.
        mActivity = AppRun.launch();
        mTrending = mActivity.findViewById(R.id.list_trending);
        // Tests read trending rows 0, 1 and 2, hence the wait for more than two.
        AppRun.waitFor("trending videos", () -> mTrending.getAdapter().getItemCount() > 2);
    }

    /**
     * Compares exact classes rather than using instanceof, so a subclass of clazz is not matched.
     * The first match in the manager's list wins, and no match fails the test instead of returning
     * null.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> clazz) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getClass() == clazz) return clazz.cast(fragment);
        }
        throw new AssertionError("no " + clazz.getSimpleName());
    }

    private void tab(int index) {
        // Tabs are the children of the R.id.ntb group in order; the helpers below use index 3 for
        // playlists and 4 for the personal page.
        AppRun.click(((ViewGroup) mActivity.findViewById(R.id.ntb)).getChildAt(index));
    }

    private RecyclerView playlists() {
        tab(3);
        // The returned list is the live view, so later assertions on it see playlists created,
        // filled or deleted afterwards.
        return find(mActivity.getSupportFragmentManager(), PlaylistFragment.class).getView().findViewById(R.id.list_playlist);
    }

    private RecyclerView personalList(Class<? extends Fragment> page) {
        tab(4);
        Fragment personal = find(mActivity.getSupportFragmentManager(), PersonalFragment.class);
        // Favourites and recents live in PersonalFragment's child manager, so the lookup goes
        // through it, with page choosing which one.
        return find(personal.getChildFragmentManager(), page).getView().findViewById(R.id.list_video);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling lays the target row out, so that
        // findViewHolderForAdapterPosition can find a holder for it; a row still off screen would
        // fail the assertion below.
        list.scrollToPosition(position);
        AppRun.idleFor(50);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String title(RecyclerView videos, int position) {
        return ((TextView) row(videos, position).findViewById(R.id.txt_video_title)).getText().toString();
    }

    private static List<String> titles(RecyclerView videos) {
        // Reads every row in adapter order by scrolling to each in turn, so lists longer than the
        // screen are still read in full.
        String[] titles = new String[videos.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = title(videos, i);
        return Arrays.asList(titles);
    }

    /** Opens a video row's menu and picks the item with the given title. */
    private static void menu(View row, String item) {
        AppRun.click(row.findViewById(R.id.btn_more_action));
        // The menu opens in a popup window; its content view is searched for the ListView that
        // holds the items.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their String.valueOf form against the visible text passed in.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // A null view is enough for performItemClick to run the list's item click
                // listener, as a tap on that item would.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppRun.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** Names the playlist in the open create dialog and confirms. */
    private static void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_playlist_name)).setText(name);
        AppRun.click(dialog.findViewById(R.id.btn_ok));
        // The dialog closing is what shows that OK accepted the name.
        assertFalse(dialog.isShowing());
    }

    private void createPlaylist(String name) {
        // The fab belongs to the playlist page, so callers open the playlist tab with playlists()
        // first.
        AppRun.click(find(mActivity.getSupportFragmentManager(), PlaylistFragment.class).getView().findViewById(R.id.fab));
        name(name);
    }

    @Test
    public void createPlaylist() {
        RecyclerView list = playlists();
        createPlaylist("Morning");
        assertEquals("Playlist \"Morning\" created", ShadowToast.getTextOfLatestToast());
        // An empty name is stored as untitled, as the toast and the list below show.
        createPlaylist("");
        assertEquals("Playlist \"untitled\" created", ShadowToast.getTextOfLatestToast());
        // Each playlist contributes its name and then its video count, in creation order.
        assertEquals(Arrays.asList("Morning", "0 videos", "untitled", "0 videos"), AppRun.texts(list));

        // Once the tab's view is gone (as a pager drops a page), a new playlist reaches it no more
        FragmentManager pages = mActivity.getSupportFragmentManager();
        pages.beginTransaction().detach(find(pages, PlaylistFragment.class)).commitNow();
        // No assertion follows, so this passes as long as creating a playlist with the page
        // detached, and the idle after it, throw nothing.
        Global.database.createPlayList("Evening", () -> { });
        AppRun.idleFor(100);
    }

    @Test
    public void addToPlaylistAndCreateThere() {
        RecyclerView list = playlists();
        createPlaylist("Morning");
        menu(row(mTrending, 0), "Add to playlist");
        Dialog add = ShadowDialog.getLatestDialog();
        RecyclerView choices = add.findViewById(R.id.list_playlist);
        // Row 0 of the dialog is Morning, the only playlist so far.
        AppRun.click(row(choices, 0));
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isShowing());
        // The playlist tab's count updates while the add dialog is used.
        assertEquals(Arrays.asList("Morning", "1 videos"), AppRun.texts(list));

        menu(row(mTrending, 1), "Add to playlist");
        // view_new_playlist opens the create dialog from inside the add dialog. After naming, the
        // add dialog shows again with the new playlist appended.
        AppRun.click(ShadowDialog.getLatestDialog().findViewById(R.id.view_new_playlist));
        name("Evening");
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back.isShowing());
        choices = back.findViewById(R.id.list_playlist);
        assertEquals(Arrays.asList("Morning", "1 videos", "Evening", "0 videos"), AppRun.texts(choices));
        // Row 1 is Evening, so trending video 1 goes there.
        AppRun.click(row(choices, 1));
        assertEquals(Arrays.asList("Morning", "1 videos", "Evening", "1 videos"), AppRun.texts(list));
    }

    /**
     * Adds trending row video to the row at index playlist in the add dialog, whose rows follow
     * creation order.
     */
    private void addTo(int video, int playlist) {
        menu(row(mTrending, video), "Add to playlist");
        AppRun.click(row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_playlist), playlist));
    }

    @Test
    public void openPlaylistAndRemoveVideo() {
        RecyclerView list = playlists();
        createPlaylist("Morning");
        addTo(0, 0);
        addTo(1, 0);
        // Adding video 0 again leaves the count at 2 below, so a playlist holds a video only once.
        addTo(0, 0);
        assertEquals(Arrays.asList("Morning", "2 videos"), AppRun.texts(list));

        // Tapping the row opens the playlist's content as a child fragment of PlaylistFragment.
        AppRun.click(row(list, 0).findViewById(R.id.parent_layout));
        PlaylistFragment page = find(mActivity.getSupportFragmentManager(), PlaylistFragment.class);
        View content = find(page.getChildFragmentManager(), PlaylistContentFragment.class).getView();
        RecyclerView videos = content.findViewById(R.id.list_video);
        assertEquals("Morning", ((TextView) content.findViewById(R.id.txt_channel_title)).getText().toString());
        // Adds of video 0, then 1, then 0 again give [1, 0]: the latest new add comes first, and
        // the repeated add does not move video 0.
        assertEquals(Arrays.asList(title(mTrending, 1), title(mTrending, 0)), titles(videos));

        // Row 0 is video 1, so removing it leaves only video 0 and drops Morning's count to 1.
        menu(row(videos, 0), "Remove from playlist");
        assertEquals("Removed from Morning", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(title(mTrending, 0)), titles(videos));
        assertEquals(Arrays.asList("Morning", "1 videos"), AppRun.texts(list));

        AppRun.click(content.findViewById(R.id.btn_back_button));
        // Back removes the content fragment from the child manager altogether, not just hiding it.
        assertTrue(page.getChildFragmentManager().getFragments().isEmpty());
        AppRun.click(row(list, 0).findViewById(R.id.parent_layout));
        // A fresh content fragment is looked up, because the earlier one was removed; its rows
        // show the removal held.
        videos = find(page.getChildFragmentManager(), PlaylistContentFragment.class).getView().findViewById(R.id.list_video);
        assertEquals(Arrays.asList(title(mTrending, 0)), titles(videos));
    }

    /** Drags the row sideways over most of the list's width (direction -1 left, 1 right). */
    private static void swipe(RecyclerView list, View row, int direction) {
        // Every event shares this down time. The drag starts at the list's horizontal centre, on
        // the row's vertical middle.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Idling 16 ms between moves spaces the events' times apart the way successive frames
            // would.
            AppRun.idleFor(16);
            // Ten steps of width/25 move the pointer 40% of the list width in total. For example,
            // a 400 px list gives 16 px per step and 160 px overall.
            x += direction * list.getWidth() / 25f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The long idle lets the swipe's animation and any deletion finish before the caller
        // asserts.
        AppRun.idleFor(1000);
    }

    @Test
    public void swipeLeftDeletesPlaylist() {
        RecyclerView list = playlists();
        createPlaylist("A");
        createPlaylist("B");
        createPlaylist("C");
        // A rightward swipe leaves all three playlists in place; only the leftward one below
        // deletes.
        swipe(list, row(list, 1), 1);
        assertEquals(Arrays.asList("A", "0 videos", "B", "0 videos", "C", "0 videos"), AppRun.texts(list));
        swipe(list, row(list, 1), -1);
        assertEquals("Playlist deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("A", "0 videos", "C", "0 videos"), AppRun.texts(list));
    }

    @Test
    public void favourites() {
        RecyclerView favourites = personalList(FavouritesFragment.class);
        menu(row(mTrending, 0), "Add to favourites");
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        menu(row(mTrending, 1), "Add to favourites");
        assertEquals(Arrays.asList(title(mTrending, 0), title(mTrending, 1)), titles(favourites));
        // Favourites are kept apart from user playlists: the playlist tab still has no rows.
        assertEquals(0, playlists().getAdapter().getItemCount());

        // Favourites rows offer the same Remove from playlist item, and the toast names
        // Favourites.
        menu(row(favourites, 0), "Remove from playlist");
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(title(mTrending, 1)), titles(favourites));
    }

    @Test
    public void playedVideosComeFirstInRecents() {
        RecyclerView recents = personalList(RecentFragment.class);
        // Tapping a trending row plays it in the draggable panel, which is what puts it in
        // recents.
        AppRun.click(row(mTrending, 0));
        assertTrue(Global.draggablePanel.isMaximized());
        AppRun.click(row(mTrending, 1));
        // The latest played video is listed first.
        assertEquals(Arrays.asList(title(mTrending, 1), title(mTrending, 0)), titles(recents));
        AppRun.click(row(mTrending, 0));
        // Replaying video 0 moves it back to the front without listing it twice.
        assertEquals(Arrays.asList(title(mTrending, 0), title(mTrending, 1)), titles(recents));
    }

    @Test
    public void libraryOutlivesRestart() {
        // Called only to switch to the playlist tab, so the fab used by createPlaylist is there.
        playlists();
        createPlaylist("Morning");
        addTo(0, 0);
        menu(row(mTrending, 1), "Add to favourites");
        AppRun.click(row(mTrending, 2));
        // Titles are read from the first activity, before the relaunch replaces mTrending.
        List<String> expected = Arrays.asList(title(mTrending, 0), title(mTrending, 1), title(mTrending, 2));

        // A second launch replaces the activity and its views, so what follows has to come from
        // data kept outside them.
        launch();
        assertEquals(Arrays.asList("Morning", "1 videos"), AppRun.texts(playlists()));
        // Favourites hold only video 1 and recents only video 2, the one that was played; adding
        // to a playlist or to favourites does not count as playing.
        assertEquals(expected.subList(1, 2), titles(personalList(FavouritesFragment.class)));
        assertEquals(expected.subList(2, 3), titles(personalList(RecentFragment.class)));
    }
}
