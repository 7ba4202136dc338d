package eltavel.com.smkstudio.core.custom.ui.draggablepanel.playerfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.api.services.youtube.model.Video;

import java.util.List;

import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.ui.list.scroll.EndlessRecyclerViewScrollListener;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;

/**
 * The "related" tab: videos related to the current one, next page on scroll. A video picked
 * from one of the panel's own lists leaves the list as it is.
 */
public class RelatedVideoFragment extends BaseListVideoFragment {
    // Video whose related list is shown; null while there is none
    private String mVideoId;
    // Token of the next page: "" asks for the first one, null means there are no more
    private String mPageToken = "";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListVideo.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) mListVideo.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadVideos();
            }
        });
    }

    @Override
    protected void showVideo(VideoModel video) {
        // The same video again (page selected, ad closed) keeps the list and its scroll position
        if (video.getYouTubeId().equals(mVideoId)
                || (Global.isClickFromRelatedOrPlaying && !mVideos.isEmpty()))
            return;
        mVideoId = video.getYouTubeId();
        mPageToken = "";
        mVideos.clear();
        mAdapter.notifyDataSetChanged();
        setLoading(true);
        loadVideos();
    }

    private void loadVideos() {
        if (mVideoId == null || mPageToken == null)
            return;
        final String videoId = mVideoId;
        final String pageToken = mPageToken;
        Global.youtube.getRelatedVideo(videoId, pageToken, new YoutubeCallback<List<Video>>() {
            @Override
            public void call(List<Video> responses, String... nextPageToken) {
                // Dropped if the video changed meanwhile or the page with this token was already
                // added (two scrolls asking for the same page)
                if (!videoId.equals(mVideoId) || !pageToken.equals(mPageToken))
                    return;
                for (Video video : responses)
                    mVideos.add(new VideoModel(video));
                mPageToken = nextPageToken.length > 0 ? nextPageToken[0] : null;
                mAdapter.notifyDataSetChanged();
                setLoading(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending pages are dropped and the next video loads its list from the start
        mVideoId = null;
        mPageToken = "";
    }
}
