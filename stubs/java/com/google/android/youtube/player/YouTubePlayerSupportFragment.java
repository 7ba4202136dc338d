package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's support fragment (never published to a
 * registry). Its view is one line of text with the player state, the loaded video id and the
 * style, e.g. "playing abc123 (DEFAULT)", or "no video". Each created view comes with a new
 * player, reported to the listener given to initialize; it pauses when the fragment stops, and
 * once the view is destroyed that player throws IllegalStateException on every call.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    /** Looper time from loadVideo until onLoading and onLoaded are reported. */
    public static final long LOAD_SPAN_MS = 200;
    /** Looper time a video plays from its start until onVideoEnded. */
    public static final long PLAY_SPAN_MS = 10000;

    private YouTubePlayer.OnInitializedListener mListener;
    private Player mPlayer;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mListener = listener;
        // With the view already there the player is reported at once, else when the view is made
        if (mPlayer != null)
            reportPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        mPlayer = new Player(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportPlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // As with the real player, a screen that is no longer shown (e.g. under an ad) pauses it
        mPlayer.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayer.release();
        mPlayer = null;
    }

    private void reportPlayer() {
        if (mListener != null)
            mListener.onInitializationSuccess(this, mPlayer, false);
    }

    /**
     * The player behind one view. Its state is "loading", "loaded", "playing", "paused" or
     * "ended"; every report to the listeners except onFullscreen is posted to the main looper.
     */
    private static class Player implements YouTubePlayer {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final TextView mView;
        private PlayerStateChangeListener mStateListener;
        private OnFullscreenListener mFullscreenListener;
        private PlayerStyle mStyle = PlayerStyle.DEFAULT;
        private String mVideoId;
        private String mState;
        private boolean mReleased;
        // Playing clock: the time left of the video and when it last started running
        private long mRemaining;
        private long mStartedAt;

        private final Runnable mEnd = new Runnable() {
            @Override
            public void run() {
                // A later play starts the video over
                mRemaining = PLAY_SPAN_MS;
                show("ended");
                mStateListener.onVideoEnded();
            }
        };

        Player(TextView view) {
            mView = view;
            show(null);
        }

        @Override
        public void loadVideo(final String videoId) {
            check();
            // A new load drops whatever the earlier video still had to report
            mHandler.removeCallbacksAndMessages(null);
            mVideoId = videoId;
            mRemaining = PLAY_SPAN_MS;
            show("loading");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStateListener.onLoading();
                }
            }, LOAD_SPAN_MS);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show("loaded");
                    mStateListener.onLoaded(videoId);
                }
            }, LOAD_SPAN_MS);
        }

        @Override
        public void play() {
            check();
            if (mVideoId == null || "loading".equals(mState) || "playing".equals(mState))
                return;
            mStartedAt = SystemClock.uptimeMillis();
            show("playing");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStateListener.onVideoStarted();
                }
            });
            mHandler.postDelayed(mEnd, mRemaining);
        }

        @Override
        public void pause() {
            check();
            if (!"playing".equals(mState))
                return;
            // The clock stops; the next play runs only the time that is left
            mHandler.removeCallbacks(mEnd);
            mRemaining -= SystemClock.uptimeMillis() - mStartedAt;
            show("paused");
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            check();
            mStyle = style;
            show(mState);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            check();
            mFullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            check();
            mStateListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            check();
            mFullscreenListener = listener;
        }

        void release() {
            mReleased = true;
            mHandler.removeCallbacksAndMessages(null);
        }

        private void check() {
            if (mReleased)
                throw new IllegalStateException("This YouTubePlayer has been released");
        }

        private void show(String state) {
            mState = state;
            mView.setText(mVideoId == null ? "no video" : state + " " + mVideoId + " (" + mStyle + ")");
        }
    }
}
