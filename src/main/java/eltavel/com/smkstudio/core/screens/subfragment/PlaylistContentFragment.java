/*
 * Shows the videos of a locally stored Playlist, with its name as the title and a back button.
 * onViewCreated builds the list before initialize binds the title and button. The host then calls
 * onPlaylistChange to bind a playlist, or onListVideoChange to rebuild the rows of the one already
 * shown. Both convert each stored Video with CommonUtils.initVideoModel into the single mDataVideo
 * list that every adapter here wraps. onDestroyView nulls the fields, and the public methods
 * return early on those nulls.
 */
package eltavel.com.smkstudio.core.screens.subfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.custom.list.adapter.VideoItemAdapter;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;
import eltavel.com.smkstudio.core.utilities.database.model.Playlist;
import eltavel.com.smkstudio.core.utilities.database.model.Video;

public class PlaylistContentFragment extends Fragment {
    public interface OnBackButtonPressedListener {
        void onBackButtonPressed();
    }

    private OnBackButtonPressedListener mBackButtonPressedListener;
    // Header view
    private TextView mTxtChannelTitle;
    // Adapter
    private VideoItemAdapter mAdapter;
    private ArrayList<VideoModel> mDataVideo;
    private RecyclerView mViewListVideo;
    private Playlist mPlayListData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Initialize list video
        initListVideo(view);
        // Initialize view
        initialize(view);
    }

    protected void initialize(View view) {
        mTxtChannelTitle = (TextView) view.findViewById(R.id.txt_channel_title);
        ImageView btnBack = (ImageView) view.findViewById(R.id.btn_back_button);
        // Clicks reach the host only when a listener was set through
        // setOnBackButtonPressedListener; otherwise they are ignored.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBackButtonPressedListener != null) {
                    mBackButtonPressedListener.onBackButtonPressed();
                }
            }
        });
    }

    public void initListVideo(View view) {
        mViewListVideo = (RecyclerView) view.findViewById(R.id.list_video);
        mViewListVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        mViewListVideo.setHasFixedSize(true);
        mViewListVideo.setDrawingCacheEnabled(true);
        mViewListVideo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mViewListVideo.setItemViewCacheSize(10);
        mDataVideo = new ArrayList<>();
        // This first adapter carries no playlist id or name; onPlaylistChange replaces it.
        mAdapter = new VideoItemAdapter(mDataVideo);
        mViewListVideo.setAdapter(mAdapter);
    }

    public void onPlaylistChange(Playlist data) {
        // Returns without effect before the view exists or after onDestroyView.
        if (mTxtChannelTitle == null || mDataVideo == null || mViewListVideo == null) return;

        mPlayListData = data;
        mTxtChannelTitle.setText(data.getPlaylistName());
        mDataVideo.clear();
        // A new adapter is made so it carries this playlist's id and name. It wraps the same
        // mDataVideo list, which was emptied just above.
        mAdapter = new VideoItemAdapter(mDataVideo,data.getPlaylistId(),data.getPlaylistName());
        mViewListVideo.setAdapter(mAdapter);
        loadVideos(data);
    }

    public void onListVideoChange() {
        // Needs a playlist from an earlier onPlaylistChange. The rows are rebuilt from that stored
        // object's getListVideo().
        if (mDataVideo == null || mPlayListData == null) return;
        mDataVideo.clear();
        loadVideos(mPlayListData);
    }

    /**
     * Appends rather than replaces, so callers clear mDataVideo first. A playlist of 4 videos on a
     * cleared list gives 4 rows and one adapter refresh.
     */
    private void loadVideos(Playlist data) {
        if (mDataVideo == null || mAdapter == null) return;

        for (Video item : data.getListVideo()) {
            mDataVideo.add(CommonUtils.initVideoModel(item));
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOnBackButtonPressedListener(OnBackButtonPressedListener onBackButtonPressedListener) {
        this.mBackButtonPressedListener = onBackButtonPressedListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
        mDataVideo = null;
        mPlayListData = null;
        mTxtChannelTitle = null;
        mViewListVideo = null;

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this class name to the analytics tracker on each resume.
        CommonUtils.setupGoogleAnalyticTracker(getClass().getName());
    }
}
