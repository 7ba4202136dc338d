/*
 * Holds display fields for one video: id, title, channel, thumbnail, duration and view count. The
 * values are read from a YouTube Video or taken from a ChannelModel or plain strings. Only the
 * Video constructor keeps the wrapped Video, which getVideo and addTags depend on. Duration and
 * view count are formatted through CommonUtils when the Video carries them.
 */
package eltavel.com.smkstudio.core.models;

import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import eltavel.com.smkstudio.core.utilities.common.CommonUtils;

public class VideoModel {
    private String mChannelId;
    private String mThumbURI;
    private String mVideoChannelTitle;
    private String mVideoDuration;
    private String mVideoId;
    private String mVideoTitle;
    private String mViewCount;
    /**
     * Non-null only when built from a Video; the other constructors leave it null, so addTags
     * throws for them.
     */
    private Video mVideo;

    public String getChannelId() {
        return mChannelId;
    }

    public String getThumbUri() {
        return mThumbURI;
    }

    public String getChannelTitle() {
        return mVideoChannelTitle;
    }

    public String getDurationString() {
        return mVideoDuration;
    }

    public String getYouTubeId() {
        return mVideoId;
    }

    public String getTitle() {
        return mVideoTitle;
    }

    public String getViewCount() {
        return mViewCount;
    }

    /**
     * View count is stored as an empty string, and no Video is kept.
     */
    public VideoModel(String channelId, String thumbUri, String channelTitle, String durationString, String vId, String title, String viewCount_raw) {
        this.mChannelId = channelId;
        this.mThumbURI = thumbUri;
        this.mVideoChannelTitle = channelTitle;
        this.mVideoDuration = durationString;
        this.mVideoId = vId;
        this.mVideoTitle = title;
        this.mViewCount = "";
    }

    /**
     * Maps a ChannelModel built from a Video back to a video: its id becomes the video id and
     * getVideoChannelId becomes the channel id; duration and view count stay empty.
     */
    public VideoModel(ChannelModel channel) {
        this.mChannelId = channel.getVideoChannelId();
        this.mVideoChannelTitle = channel.getChannelTitle();
        this.mVideoDuration = "";
        this.mViewCount = "";
        this.mVideoId = channel.getChannelId();
        this.mThumbURI = channel.getChannelThumbnailURI();
        this.mVideoTitle = channel.getChannelTitle();
    }

    private void initialize() {
        this.mVideoId = mVideo.getId();
        this.mVideoTitle = mVideo.getSnippet().getTitle();
        this.mVideoChannelTitle = mVideo.getSnippet().getChannelTitle();
        // Videos fetched without content details get an empty duration instead of a formatted one.
        if (mVideo.getContentDetails() != null) {
            this.mVideoDuration = CommonUtils.parseDuration(mVideo.getContentDetails().getDuration());
        } else {
            this.mVideoDuration = "";
        }
        this.mChannelId = mVideo.getSnippet().getChannelId();
        // A missing statistics block or view count yields "0", unlike the other constructors,
        // which use an empty string.
        if (mVideo.getStatistics() != null && mVideo.getStatistics().getViewCount() != null) {
            this.mViewCount = CommonUtils.parseNumber(mVideo.getStatistics().getViewCount().longValue());
        } else {
            this.mViewCount = "0";
        }
        // Needs a snippet with a high thumbnail; a null anywhere in the chain throws
        // NullPointerException.
        this.mThumbURI = mVideo.getSnippet().getThumbnails().getHigh().getUrl();
    }

    public Video getVideo() {
        return mVideo;
    }

    public VideoModel(Video video) {
        // mVideo must be set before initialize(), which reads every field from it.
        this.mVideo = video;
        initialize();
    }

    /**
     * Changes the wrapped Video's snippet in place and returns that snippet. If the snippet has no
     * tag list, a new one is attached first so the added tags stay on the Video.
     */
    public VideoSnippet addTags(Collection<? extends String> tags) {
        VideoSnippet mSnippet = this.mVideo.getSnippet();
        List<String> mTags = mSnippet.getTags();
        if (mTags == null) {
            mTags = new ArrayList<String>(2);
            mSnippet.setTags(mTags);
        }
        mTags.addAll(tags);
        return mSnippet;
    }

    public String getWatchUri() {
        // Builds the watch URL from the stored video id.
        return "http://www.youtube.com/watch?v=" + getYouTubeId();
    }
}
