/*
 * Shows the stored playlists in a swipeable list backed by live Realm results, and slides a child
 * content fragment over the list when a playlist is tapped. initialize wires everything. The
 * adapter reads the RealmResults in place. A change listener on those results turns Realm change
 * sets into adapter range notifications. A left swipe deletes the playlist from the database, and
 * that listener then removes the row. The lockAction flag is shared by the click handler, the
 * content fragment's back listener and onPause, and keeps a second tap from adding the content
 * fragment while one is showing.
 */
package eltavel.com.smkstudio.core.screens.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.configs.UIConfig;
import eltavel.com.smkstudio.core.custom.list.adapter.SwipeablePlaylistItemAdapter;
import eltavel.com.smkstudio.core.custom.ui.diaglog.CreateNewPlayListDialog;
import eltavel.com.smkstudio.core.screens.subfragment.PlaylistContentFragment;
import eltavel.com.smkstudio.core.utilities.database.model.Playlist;

public class PlaylistFragment extends BaseFragment {

    private RealmResults<Playlist> mDataPlayList;
    private SwipeablePlaylistItemAdapter mDataAdapter;
    private PlaylistContentFragment mPlaylistContentFragment;
    /**
     * True from the moment the content fragment is added until the back listener or onPause
     * removes it; while true, taps on rows do nothing.
     */
    private boolean lockAction = false;
    /**
     * Filled only by the change listener, and each change overwrites all three arrays.
     */
    private OrderedCollectionChangeSet.Range[] deletions, insertions, modifications;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutFragment = R.layout.fragment_playlist;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initialize(View view) {
        final RecyclerView mViewListPlaylist = view.findViewById(R.id.list_playlist);
        mViewListPlaylist.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps up to 100 off-screen row views cached, so scrolling back rebinds fewer rows.
        mViewListPlaylist.setItemViewCacheSize(100);
        mViewListPlaylist.setDrawingCacheEnabled(true);
        mViewListPlaylist.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter reads these results in place; they follow the database, and the listener
        // added below reports each change to the adapter.
        mDataPlayList = Global.database.getAllPlayList();

        mDataAdapter = new SwipeablePlaylistItemAdapter(mDataPlayList);
        mDataAdapter.setOnPlaylistItemClickListener(new SwipeablePlaylistItemAdapter.OnPlaylistItemClickListener() {
            @Override
            public void onClick(Playlist item) {
                // mPlaylistContentFragment is non-null from the end of initialize until
                // onDestroyView.
                if (!lockAction && mPlaylistContentFragment != null) {
                    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right).add(R.id.playlist_fragment_root_layout, mPlaylistContentFragment).commit();
                    // Runs the add at once, so the content fragment is attached before
                    // onPlaylistChange hands it the playlist.
                    getChildFragmentManager().executePendingTransactions();

                    mPlaylistContentFragment.onPlaylistChange(item);
                    lockAction = true;
                }
            }
        });

        mDataAdapter.setOnItemSwipeListener(new SwipeablePlaylistItemAdapter.OnItemSwipeListener() {
            @Override
            public void onSwipeLeft(Playlist item, int position) {
                // Only the database row is removed here; the row leaves the list when the change
                // listener on mDataPlayList reports the deletion.
                Global.database.removePlaylist(item.getPlaylistId());
                Toast.makeText(getContext(), R.string.toast_delete_playlist, Toast.LENGTH_SHORT).show();
            }
        });

        mDataPlayList.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<Playlist>>() {
            @Override
            public void onChange(RealmResults<Playlist> collection, OrderedCollectionChangeSet changeSet) {
                // Realm passes a null change set on the first delivery, so the whole list is
                // redrawn then.
                if (changeSet == null) {
                    mDataAdapter.notifyDataSetChanged();
                    return;
                }
                // For deletions, the adapter has to be notified in reverse order.
                deletions = changeSet.getDeletionRanges();
                // Deletion indexes refer to the old list; for example, with ranges at 1 (length 2)
                // and 5 (length 1), removing 1..2 first would shift old row 5 to 3 before its own
                // removal.
                for (int i = deletions.length - 1; i >= 0; i--) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    mDataAdapter.notifyItemRangeRemoved(range.startIndex, range.length);
                }
                insertions = changeSet.getInsertionRanges();
                // Insertion ranges are indexes in the new list, so they are applied only after
                // every deletion.
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    mDataAdapter.notifyItemRangeInserted(range.startIndex, range.length);
                }
                modifications = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    mDataAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }
            }
        });
        mViewListPlaylist.setAdapter(mDataAdapter);

        mPlaylistContentFragment = new PlaylistContentFragment();
        // Removing the content fragment and clearing lockAction lets rows be tapped again.
        mPlaylistContentFragment.setOnBackButtonPressedListener(new PlaylistContentFragment.OnBackButtonPressedListener() {
            @Override
            public void onBackButtonPressed() {
                if (mPlaylistContentFragment != null) {
                    getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right).remove(mPlaylistContentFragment).commit();
                    lockAction = false;
                }
            }
        });

        FloatingActionButton fab = view.findViewById(R.id.fab);
        // Ties the button to this list's scrolling.
        fab.attachToRecyclerView(mViewListPlaylist);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateNewPlayListDialog dialog = new CreateNewPlayListDialog(getContext(), true);
                dialog.show();
            }
        });

        initAd(view);
    }

    /**
     * Passes a video list change on to an open content fragment. A null entry is skipped.
     */
    public void onListPlaylistChange() {
        if (mDataPlayList != null && getChildFragmentManager().getFragments() != null) {
            for (Fragment f : getChildFragmentManager().getFragments()) {
                if (f != null) {
                    // The class must match exactly, so a subclass of PlaylistContentFragment would
                    // not be notified.
                    if (f.getClass() == PlaylistContentFragment.class) {
                        ((PlaylistContentFragment)f).onListVideoChange();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen takes the content fragment out and clears the lock, so the list shows
        // when the fragment resumes.
        getChildFragmentManager().beginTransaction().remove(mPlaylistContentFragment).commit();
        lockAction = false;
    }

    private void initAd(View view) {
        final AdView mAdView = view.findViewById(R.id.ad_banner);
        mAdView.setVisibility(View.GONE);

        if (!UIConfig.isShowAd) {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The list's change listener goes with the view, so a later change reaches no nulled
        // adapter.
        mDataPlayList.removeAllChangeListeners();
        // Set only after the listeners are gone, so no change callback reaches these nulled
        // fields.
        mDataPlayList = null;
        mDataAdapter = null;
        mPlaylistContentFragment = null;
        super.onDestroyView();
    }
}
