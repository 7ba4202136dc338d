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

import com.google.api.services.youtube.model.Video;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.custom.list.adapter.ParallaxVideoItemAdapter;
import eltavel.com.smkstudio.core.custom.ui.list.scroll.EndlessRecyclerViewScrollListener;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.callback.YoutubeCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

public class ChannelFragment extends Fragment {
    public interface OnBackButtonPressedListener {
        void onBackButtonPressed();
    }
    private OnBackButtonPressedListener mBackButtonPressedListener;
    // Channel info views
    private AutofitTextView mTxtChannelTitle;
    private ImageView mImgChannelBanner;
    private CircleImageView mImgChannelThumbnail;
    // Adapter
    private ParallaxVideoItemAdapter mVideoItemAdapter;
    private ArrayList<VideoModel> mVideoItemData;

    private View mHeaderView;
    // Load more data;
    private String mPageToken = "";
    private String mCurrentChannelId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }

    /**
     * initListVideo must run before initialize, because initialize reads the banner and thumbnail
     * views from mHeaderView, which only initListVideo inflates. Swapping the two calls makes
     * initialize fail on a null header.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Initialize list video
        initListVideo(view);
        // Initialize view
        initialize(view);
    }

    protected void initialize(View view) {
        mTxtChannelTitle = (AutofitTextView) view.findViewById(R.id.txt_channel_title);
        // Banner and thumbnail live in the header layout, not the fragment layout.
        mImgChannelBanner = (ImageView) mHeaderView.findViewById(R.id.img_channel_banner);
        mImgChannelThumbnail = (CircleImageView) mHeaderView.findViewById(R.id.img_channel_thumbnail);
        ImageView btnBack = (ImageView) view.findViewById(R.id.btn_back_button);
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
        RecyclerView viewListVideo = (RecyclerView) view.findViewById(R.id.list_video);
        viewListVideo.setLayoutManager(new LinearLayoutManager(getContext()));
        viewListVideo.setHasFixedSize(true);
        viewListVideo.setDrawingCacheEnabled(true);
        viewListVideo.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        viewListVideo.setItemViewCacheSize(10);
        viewListVideo.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) viewListVideo.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // mCurrentChannelId is null only after onDestroyView. Before any channel is set it
                // is "", which loadVideos routes to no request.
                if (mCurrentChannelId != null) {
                    loadVideos(mCurrentChannelId);
                }
            }
        });
        mVideoItemData = new ArrayList<>();
        // Inflated with the list as layout parent but not attached; the adapter places it as the
        // parallax header.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.parallax_channel_header, viewListVideo, false);
        mVideoItemAdapter = new ParallaxVideoItemAdapter(mVideoItemData);
        mVideoItemAdapter.setParallaxHeader(mHeaderView,viewListVideo);
        viewListVideo.setAdapter(mVideoItemAdapter);
    }

    /**
     * Load more data
     */
    private void loadVideos(final String channelId) {
        // A null id means the view was destroyed, and a null token that it was or that the last
        // page is in, so no request is made.
        if (channelId == null || mPageToken == null) {
            return;
        }

        // Callback after get data success completely
        YoutubeCallback<List<Video>> callback = new YoutubeCallback<List<Video>>() {
            @Override
            public void call(final List<Video> responses, final String... responseString) {
                // Drops the response if the view was destroyed (token, list or adapter nulled), if
                // another channel is shown now, if it holds no videos, or if the returned token
                // equals the current one, which is treated as a page already appended.
                if (mPageToken == null || !channelId.equals(mCurrentChannelId) ||
                        responses == null || responses.size() == 0 ||
                        (responseString != null && responseString[0] != null && responseString[0].equals(mPageToken)) ||
                        mVideoItemData == null || mVideoItemAdapter == null)
                    return;
                for (Video video : responses) {
                    mVideoItemData.add(new VideoModel(video));
                }
                // The token advances only after this page's videos are appended, so the next
                // scroll asks for the following page; after the last page it is null, so
                // loadVideos asks no more.
                if (responseString != null)
                    mPageToken = responseString[0];
                mVideoItemAdapter.notifyDataSetChanged();
            }
        };

        // The id is routed by its form: an id starting with "UC" goes to the channel video listing
        // and any other containing "PL" goes to the playlist items. An id with neither, including
        // the initial empty string, sends no request.
        if (channelId.startsWith("UC"))
            Global.youtube.getListVideoByChannelId(channelId, mPageToken, callback);
        else if (channelId.contains("PL"))
            Global.youtube.getPlaylistItem(channelId, mPageToken, callback);
    }

    /**
     * Show the given channel and reload its videos
     */
    public void onChannelChange(ChannelModel channel) {
        // Returns without effect until the view exists or after it is destroyed.
        if (mVideoItemData == null || mTxtChannelTitle == null || mImgChannelThumbnail == null || mImgChannelBanner == null) return;
        // reset
        mVideoItemData.clear();
        // An empty token makes the next request fetch the first page.
        mPageToken = "";
        // Bind data
        mTxtChannelTitle.setText(channel.getChannelTitle());
        if (channel.getChannelThumbnailURI() != null)
            CommonUtils.loadImage(getContext(), channel.getChannelThumbnailURI(), mImgChannelThumbnail);
        if (channel.getChannelCoverImgUri() != null)
            CommonUtils.loadImage(getContext(), channel.getChannelCoverImgUri(), mImgChannelBanner);
        // load list video
        mCurrentChannelId = channel.getChannelId();
        loadVideos(mCurrentChannelId);
    }
    public void setOnBackButtonPressedListener(OnBackButtonPressedListener onBackButtonPressedListener) {
        this.mBackButtonPressedListener = onBackButtonPressedListener;
    }

    /**
     * Nulling the token and channel id turns pending callbacks and scroll-triggered loads into
     * no-ops.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTxtChannelTitle = null;
        mCurrentChannelId = null;
        mHeaderView = null;
        mImgChannelBanner = null;
        mImgChannelThumbnail = null;
        mPageToken = null;
        mVideoItemAdapter = null;
        mVideoItemData = null;

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.setupGoogleAnalyticTracker(getClass().getName());
    }
}
