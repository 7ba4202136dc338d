/*
 * Builds a draggable panel with a YouTube player fragment on top and a VideoInfoFragment below,
 * and drives playback from the video lists the app passes in. onVideoChange copies the playing
 * list into Global.listPlayingVideo and stores the current video. It then loads that video into
 * the player, or, when no usable player exists, rebuilds both fragments with isFromNotification
 * set so the new player loads it once ready. The player's loading callback pushes the current
 * video to the info fragment and clears that flag, and a finished video advances through the
 * shared list. Drag events switch the player style or pause it, and closing the panel clears the
 * info tabs.
 */
package eltavel.com.smkstudio.core.custom.ui.draggablepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.configs.Global;
import eltavel.com.smkstudio.core.models.ChannelModel;
import eltavel.com.smkstudio.core.models.VideoModel;
import eltavel.com.smkstudio.core.settings.Constants;

public  class YoutubeDraggablePanel extends DraggablePanel {

    private VideoInfoFragment videoInfoFragment;
    /**
     * Set only by a non-restore initialization success, and cleared by releaseYoutubePlayer. While
     * it is null, the next video change or resume rebuilds the fragments.
     */
    private YouTubePlayer youtubePlayer;
    private VideoModel currentVideo;
    private boolean isMaximized = false;
    private boolean isPlayerFullScreen = false;
    /**
     * When true, the next successful player initialization loads currentVideo itself. It is reset
     * once a load starts.
     */
    private boolean isFromNotification = false;
    public YoutubeDraggablePanel(Context context) {
        super(context);
        initialize();
    }

    public YoutubeDraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public YoutubeDraggablePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }


    /**
     * Called by each constructor and again whenever the player must be rebuilt. Each call makes a
     * new player fragment and a new VideoInfoFragment, and replaces the drag listener.
     */
    private void initialize(){
        Log.i("YoutubeDraggablePanel", "initialize" + hashCode());
        YouTubePlayerSupportFragment youtubeFragment = initYoutubeFragment();
        videoInfoFragment = new VideoInfoFragment();
        setTopFragment(youtubeFragment);
        setBottomFragment(videoInfoFragment);
        setTopViewHeight((int) getResources().getDimension(R.dimen.youtube_player_height));
        setXScaleFactor(2.3f);
        setYScaleFactor(2.3f);
        setTopFragmentMarginBottom(0);
        setTopFragmentMarginRight(0);
        setClickToMaximizeEnabled(true);
        setEnableHorizontalAlphaEffect(false);

        setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                isMaximized = true;
                // Maximized shows the default player controls and minimized shows the chromeless
                // style; both skip the call when no player is ready yet.
                if (youtubePlayer != null)
                    youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            }

            @Override
            public void onMinimized() {
                isMaximized = false;
                if (youtubePlayer != null)
                    youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            }

            @Override
            public void onClosedToLeft() {
                // Both close directions do the same thing: they pause the player rather than
                // releasing it, and clear the info tabs.
                isMaximized = false;
                if (youtubePlayer != null)
                    youtubePlayer.pause();
                if (videoInfoFragment != null)
                    videoInfoFragment.clearDataWhenClose();
            }

            @Override
            public void onClosedToRight() {
                isMaximized = false;
                if (youtubePlayer != null)
                    youtubePlayer.pause();
                if (videoInfoFragment != null)
                    videoInfoFragment.clearDataWhenClose();
            }
        });
    }

    private YouTubePlayerSupportFragment initYoutubeFragment(){
        final YouTubePlayerSupportFragment youTubePlayerSupportFragment =new YouTubePlayerSupportFragment();
        YouTubePlayer.OnInitializedListener initializationListener = new YouTubePlayer.OnInitializedListener() {
            // Kept per listener, so each fragment made by initYoutubeFragment gets one retry.
            private boolean isRetried = false;

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestore) {

                // On a restore the field keeps its earlier player. onLoaded, onVideoEnded and the
                // public methods all use the field, not this parameter.
                if (!wasRestore) {
                    youtubePlayer = player;
                }
                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {
                        // Runs for every load, including those started by onVideoEnded, so the
                        // info panel follows automatic advances.
                        videoInfoFragment.onVideoChange(currentVideo);
                        isFromNotification = false;
                    }

                    @Override
                    public void onLoaded(String s) {
                        // Starts playback as soon as a video has loaded.
                        youtubePlayer.play();
                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoEnded() {
                        // Advance to the next video in the playing list, if there is one; like a
                        // tapped video, it goes into recents
                        if (Global.listPlayingVideo.size() > 1) {
                            // Finds the video with equals. With 3 videos and the current one at
                            // index 1, index 2 plays next, while at index 2 playback stops. If the
                            // video is not in the list, indexOf gives -1 and the first video
                            // plays.
                            int currentPosition = Global.listPlayingVideo.indexOf(currentVideo);
                            if (!(currentPosition == Global.listPlayingVideo.size() - 1)) {
                                currentVideo = Global.listPlayingVideo.get(currentPosition + 1);
                                youtubePlayer.loadVideo(currentVideo.getYouTubeId());
                                Global.database.addToRecentList(currentVideo);
                            }
                        }
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                        // Only this error reason is shown to the user; other errors are ignored.
                        if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
                            Toast.makeText(getContext(),"Cannot play video, please try to turn off caption/cc and play again",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean isFullScreen) {
                        isPlayerFullScreen = isFullScreen;
                    }
                });
                // Handles a video chosen before the player was ready: onVideoChange or resume
                // stored the video and set the flag, so it is loaded here.
                if (isFromNotification) {
                    if (currentVideo != null)
                        youtubePlayer.loadVideo(currentVideo.getYouTubeId());
                }

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                Toast.makeText(getContext(), "Cannot load video, please try again!", Toast.LENGTH_SHORT).show();
                // Tried again once, with this same listener, so a success then sets the player
                if (!isRetried) {
                    isRetried = true;
                    youTubePlayerSupportFragment.initialize(Constants.YOUTUBE_API_KEY, this);
                }
            }
        };
        youTubePlayerSupportFragment.initialize(Constants.YOUTUBE_API_KEY, initializationListener);

        return youTubePlayerSupportFragment;
    }

    public void onVideoChange(VideoModel videoModel, ArrayList<VideoModel> playingList) {
        setVisibility(View.VISIBLE);
        // A shallow copy, so later edits to the caller's list don't change the list onVideoEnded
        // walks; the VideoModel objects themselves are shared.
        Global.listPlayingVideo = (ArrayList<VideoModel>) playingList.clone();
        currentVideo = videoModel;
        // Having no player, or a player that throws IllegalStateException, leads to a rebuild. The
        // flag makes the new player load currentVideo once it is initialized.
        if (youtubePlayer == null) {
            isFromNotification = true;
            initialize();
        } else {
            try {
                youtubePlayer.loadVideo(currentVideo.getYouTubeId());
            } catch (IllegalStateException e) {
                isFromNotification = true;
                initialize();
            }
        }
        // Each chosen video goes into recents, even when its load only happens after a rebuild.
        Global.database.addToRecentList(videoModel);
        maximize();
    }

    public void onVideoChange(VideoModel videoModel, ArrayList<VideoModel> playingList, boolean isFromNotification) {
        onVideoChange(videoModel,playingList);
        // The given flag is written after the call, so it replaces whatever onVideoChange left,
        // including the true set during a rebuild.
        this.isFromNotification = isFromNotification;
    }

    /**
     * Wraps the channel and each channel in the list as a VideoModel and plays them like videos;
     * the first argument becomes the current video.
     */
    public void onVideoChange(ChannelModel currentChannel, ArrayList<ChannelModel> currentList) {
        VideoModel videoModel = new VideoModel(currentChannel);
        ArrayList<VideoModel> playingList = new ArrayList<VideoModel>();
        for (ChannelModel c: currentList)
            playingList.add(new VideoModel(c));
        onVideoChange(videoModel, playingList);
    }

    /**
     * Builds the panel's views, then hides the panel and leaves it minimized and closed to the
     * left until onVideoChange makes it visible and maximizes it.
     */
    public void initView(){
        initializeView();
        setTopFragmentResize(true);
        setVisibility(View.GONE);
        minimize();
        closeToLeft();
    }

    /**
     * Follows the same rebuild rule as onVideoChange. The info fragment always receives
     * currentVideo; if that is null, the fragment ignores it.
     */
    public void resume() {
        if (youtubePlayer == null) {
            isFromNotification = true;
            initialize();
        } else {
            try {
                youtubePlayer.play();
            } catch (IllegalStateException e) {
                isFromNotification = true;
                initialize();
            }
        }
        videoInfoFragment.onVideoChange(currentVideo);
    }



    @Override
    public boolean isMaximized(){
        // Answers from the flag that the drag listener updates.
        return isMaximized;
    }

    public boolean isFullscreen() {
        // Mirrors the player's fullscreen callbacks.
        return isPlayerFullScreen;
    }

    public void changeFullScreenState(boolean isFullScreen) {
        // Needs a player, or this throws NullPointerException. isPlayerFullScreen changes only
        // when the player reports the switch.
        youtubePlayer.setFullscreen(isFullScreen);
    }

    public void releaseYoutubePlayer() {
        // Only drops the reference, so the next onVideoChange or resume rebuilds the fragments.
        youtubePlayer = null;
    }
}
