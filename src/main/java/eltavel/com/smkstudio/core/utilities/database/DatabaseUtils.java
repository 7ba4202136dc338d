package eltavel.com.smkstudio.core.utilities.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.utilities.callback.TransactionCallback;
import eltavel.com.smkstudio.core.utilities.common.CommonUtils;
import eltavel.com.smkstudio.core.utilities.database.model.Playlist;
import eltavel.com.smkstudio.core.utilities.database.model.Video;

/**
 * The local library in Realm: the user's playlists, and favourites and recents, which are two
 * more playlists with fixed ids, made on first use and kept out of the user's list.
 */
public class DatabaseUtils {
    public static final String PLAYLIST_FAVOURITES = "playlist_favourites";
    public static final String PLAYLIST_RECENT = "playlist_recent";

    private Context mContext;
    private Realm mRealm;

    public DatabaseUtils(Context context) {
        mContext = context;
        Realm.init(context);
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * The listener is told on the main looper after every commit.
     */
    public void setOnDatabaseChangeListener(RealmChangeListener<Realm> listener) {
        mRealm.addChangeListener(listener);
    }

    /**
     * Live results of the user's playlists, in creation order.
     */
    public RealmResults<Playlist> getAllPlayList() {
        return mRealm.where(Playlist.class)
                .notEqualTo(Playlist.KEY_PLAYLIST_ID, PLAYLIST_FAVOURITES)
                .notEqualTo(Playlist.KEY_PLAYLIST_ID, PLAYLIST_RECENT)
                .findAll();
    }

    public void createPlayList(final String name, TransactionCallback callback) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.createObject(Playlist.class, UUID.randomUUID().toString()).setPlaylistName(name);
            }
        });
        callback.onSuccess();
    }

    public void removePlaylist(final String id) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Playlist.class).equalTo(Playlist.KEY_PLAYLIST_ID, id).findAll().deleteAllFromRealm();
            }
        });
    }

    public void addVideoToPlaylist(VideoModel video, String playlistId, TransactionCallback callback) {
        addVideo(video, playlistId, null);
        callback.onSuccess();
    }

    public void addToFavouritesList(VideoModel video) {
        addVideo(video, PLAYLIST_FAVOURITES, mContext.getString(R.string.text_favourites));
    }

    public void addToRecentList(VideoModel video) {
        addVideo(video, PLAYLIST_RECENT, mContext.getString(R.string.text_recents));
    }

    public void removeVideoFromPlaylist(final VideoModel video, final String playlistId) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Playlist playlist = findPlaylist(realm, playlistId);
                playlist.getListVideo().remove(findVideo(playlist, video.getYouTubeId()));
            }
        });
    }

    public ArrayList<VideoModel> getFavouritesVideos() {
        ArrayList<VideoModel> videos = new ArrayList<>();
        Playlist playlist = findPlaylist(mRealm, PLAYLIST_FAVOURITES);
        if (playlist != null) {
            for (Video video : playlist.getListVideo()) {
                videos.add(CommonUtils.initVideoModel(video));
            }
        }
        return videos;
    }

    /**
     * Recents, newest first by lastUpdate.
     */
    public ArrayList<VideoModel> getRecentVideos() {
        List<Video> recents = new ArrayList<>();
        Playlist playlist = findPlaylist(mRealm, PLAYLIST_RECENT);
        if (playlist != null) {
            recents.addAll(playlist.getListVideo());
        }
        // The list keeps the order videos were added in (a video played again goes to its end),
        // so reversing it first makes equal times come out newest first too.
        Collections.reverse(recents);
        Collections.sort(recents, new Comparator<Video>() {
            @Override
            public int compare(Video first, Video second) {
                return second.getLastUpdate().compareTo(first.getLastUpdate());
            }
        });
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (Video video : recents) {
            videos.add(CommonUtils.initVideoModel(video));
        }
        return videos;
    }

    /**
     * Adds the video to the end of the playlist, made with the given name if it does not exist. A
     * video already there is moved to the end and its time renewed, so it is never listed twice.
     */
    private void addVideo(final VideoModel model, final String playlistId, final String playlistName) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Playlist playlist = findPlaylist(realm, playlistId);
                if (playlist == null) {
                    playlist = realm.createObject(Playlist.class, playlistId);
                    playlist.setPlaylistName(playlistName);
                }
                Video video = findVideo(playlist, model.getYouTubeId());
                if (video != null) {
                    playlist.getListVideo().remove(video);
                } else {
                    video = new Video();
                    video.setVideoId(model.getYouTubeId());
                    video.setVideoChannelId(model.getChannelId());
                    video.setVideoChannelTitle(model.getChannelTitle());
                    video.setVideoName(model.getTitle());
                    video.setVideoDuration(model.getDurationString());
                    video.setVideoViewCount(model.getViewCount());
                    video.setVideoThumbURI(model.getThumbUri());
                }
                video.setLastUpdate(new Date());
                playlist.getListVideo().add(video);
            }
        });
    }

    private static Playlist findPlaylist(Realm realm, String playlistId) {
        return realm.where(Playlist.class).equalTo(Playlist.KEY_PLAYLIST_ID, playlistId).findFirst();
    }

    private static Video findVideo(Playlist playlist, String videoId) {
        for (Video video : playlist.getListVideo()) {
            if (video.getVideoId().equals(videoId)) {
                return video;
            }
        }
        return null;
    }
}
