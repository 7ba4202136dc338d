/*
 * Realm-persisted video record holding identifiers, channel details, display text and a
 * last-update timestamp, with a plain getter and setter for each field. Playlist keeps these
 * objects in its RealmList.
 */
package eltavel.com.smkstudio.core.utilities.database.model;

import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.util.Date;

public class Video extends RealmObject {
    /**
     * Indexed but not a primary key, so Realm does not reject two rows with the same videoId; the
     * index only speeds lookups on it.
     */
    @Index
    private String videoId;
    private String videoChannelId;
    private String videoChannelTitle;
    private String videoName;
    /**
     * Duration and view count are kept as strings, so sorting or comparing them is textual, not
     * numeric: "9" sorts after "10".
     */
    private String videoDuration;
    private String videoViewCount;
    private String videoThumbURI;
    /**
     * Indexed so queries that filter on the update time can use the index.
     */
    @Index
    private Date lastUpdate;

    /**
     * Matches the videoId field name for use in Realm queries.
     */
    public static final String KEY_VIDEO_ID = "videoId";
    public static final String KEY_VIDEO_IS_FAVOURITES = "isFavourites";

    public String getVideoChannelId() {
        return videoChannelId;
    }

    public void setVideoChannelId(String videoChannelId) {
        this.videoChannelId = videoChannelId;
    }

    public String getVideoChannelTitle() {
        return videoChannelTitle;
    }

    public void setVideoChannelTitle(String videoChannelTitle) {
        this.videoChannelTitle = videoChannelTitle;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoViewCount() {
        return videoViewCount;
    }

    public void setVideoViewCount(String videoViewCount) {
        this.videoViewCount = videoViewCount;
    }

    public String getVideoThumbURI() {
        return videoThumbURI;
    }

    public void setVideoThumbURI(String videoThumbURI) {
        this.videoThumbURI = videoThumbURI;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
