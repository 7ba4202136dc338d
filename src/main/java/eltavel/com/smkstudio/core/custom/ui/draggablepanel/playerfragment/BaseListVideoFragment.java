package eltavel.com.smkstudio.core.custom.ui.draggablepanel.playerfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.custom.list.adapter.VideoItemAdapter;
import eltavel.com.smkstudio.core.models.VideoModel;

/**
 * A tab page of the player panel: a video list under a loading indicator. VideoInfoFragment
 * passes each video change to the selected page. A tap on a row sets
 * Global.isClickFromRelatedOrPlaying, because the adapter does not reload related videos.
 */
public abstract class BaseListVideoFragment extends Fragment {
    protected final ArrayList<VideoModel> mVideos = new ArrayList<>();
    protected final VideoItemAdapter mAdapter = new VideoItemAdapter(mVideos);
    protected RecyclerView mListVideo;
    private ProgressBar mIndicator;

    public BaseListVideoFragment() {
        mAdapter.setReloadRelated(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIndicator = (ProgressBar) view.findViewById(R.id.indicator);
        mListVideo = (RecyclerView) view.findViewById(R.id.list_video);
        mListVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        mListVideo.setAdapter(mAdapter);
    }

    /**
     * A null video is ignored.
     */
    public void onVideoChange(VideoModel video) {
        if (video != null)
            showVideo(video);
    }

    /**
     * Fills the list for the video now playing.
     */
    protected abstract void showVideo(VideoModel video);

    protected void setLoading(boolean loading) {
        if (mIndicator != null)
            mIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Also called directly by VideoInfoFragment.clearDataWhenClose when the panel closes, while
     * the view stays: the list is emptied so that the next video fills it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVideos.clear();
        mAdapter.notifyDataSetChanged();
        setLoading(false);
    }
}
