/*
 * Serializable value object that flattens a YouTube Channel, Playlist or Video into one id, title,
 * thumbnail and cover image so they can share one list. A Channel fills all four fields. A
 * Playlist leaves the cover empty and sets the playlist flag. A Video stores its own id and title
 * in the main fields and records its owning channel's id and title separately. The no-argument
 * constructor leaves every string empty.
 */
package eltavel.com.smkstudio.core.models;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Video;

import java.io.Serializable;

public class ChannelModel implements Serializable {
    private String mChannelId;
    private String mChannelTitle;
    private String mChannelThumbnailURI;
    private String mChannelCoverImgURI;
    /**
     * Filled only by the Video constructor; the other sources leave these empty.
     */
    private String mVideoChannelId = "";
    private String mVideoChannelTitle = "";
    private boolean mIsPlaylist = false;

    public ChannelModel() {
        mChannelCoverImgURI = "";
        mChannelThumbnailURI = "";
        mChannelTitle = "";
        mChannelId = "";
    }

    public ChannelModel(Channel channel) {
        initialize(channel);
    }

    public ChannelModel(Playlist playlist) {
        initialize(playlist);
    }

    public ChannelModel(Video video) {
        initialize(video);
    }

    /**
     * Each chained getter must return non-null, including snippet, high thumbnail and branding
     * image, or this throws NullPointerException.
     */
    private void initialize(Channel channel) {
        mChannelId = channel.getId();
        mChannelTitle = channel.getSnippet().getTitle();
        mChannelThumbnailURI = channel.getSnippet().getThumbnails().getHigh().getUrl();
        mChannelCoverImgURI = channel.getBrandingSettings().getImage().getBannerMobileExtraHdImageUrl();
    }

    private void initialize(Playlist playlist) {
        mChannelId = playlist.getId();
        mChannelTitle = playlist.getSnippet().getTitle();
        mChannelThumbnailURI = playlist.getSnippet().getThumbnails().getHigh().getUrl();
        // Playlists have no cover image, so the cover is empty rather than null.
        mChannelCoverImgURI = "";
        mIsPlaylist = true;
    }

    /**
     * mChannelId holds the video's own id here; the owning channel is kept in mVideoChannelId, and
     * isPlaylist stays false.
     */
    private void initialize(Video video) {
        mChannelId = video.getId();
        mChannelTitle = video.getSnippet().getTitle();
        mChannelThumbnailURI = video.getSnippet().getThumbnails().getHigh().getUrl();
        mChannelCoverImgURI = "";
        mVideoChannelId = video.getSnippet().getChannelId();
        mVideoChannelTitle = video.getSnippet().getChannelTitle();
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelTitle() {
        return mChannelTitle;
    }

    public String getChannelThumbnailURI() {
        return mChannelThumbnailURI;
    }

    public String getChannelCoverImgUri() {
        return mChannelCoverImgURI;
    }

    public boolean isPlaylist() {
        return mIsPlaylist;
    }

    public String getVideoChannelId() {
        return mVideoChannelId;
    }

    public String getVideoChannelTitle() {
        return mVideoChannelTitle;
    }
}
