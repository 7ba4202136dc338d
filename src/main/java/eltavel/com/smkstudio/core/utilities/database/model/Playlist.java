/*
 * Realm-persisted playlist record: a string primary key, a display name and an ordered RealmList
 * of Video objects, each exposed through plain getters and setters.
 */
package eltavel.com.smkstudio.core.utilities.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Playlist extends RealmObject {
    /**
     * Realm enforces uniqueness on this key, so two Playlist rows cannot share an id.
     */
    @PrimaryKey
    private String playlistId;
    private String playlistName;
    private RealmList<Video> listVideo;
    /**
     * These constants equal the field names, so queries built from them must change if the fields
     * are renamed.
     */
    public static final String KEY_PLAYLIST_ID = "playlistId";
    public static final String KEY_PLAYLIST_NAME = "playlistName";

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public RealmList<Video> getListVideo() {
        return listVideo;
    }

    public void setListVideo(RealmList<Video> listVideo) {
        this.listVideo = listVideo;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }
}
